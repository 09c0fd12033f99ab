/*
 * The alert list is read from Realm, newest sent date first, and shown in a RecyclerView through
 * AlertaAdapter. A SyncRequestEvent arriving over EventBus starts a SyncTask, with this activity
 * as its listener. The task's callbacks then drive one shared progressDialog field.
 * onUpdateStarted creates a spinner, the first numeric progress report swaps it for a horizontal
 * bar, and onUpdateFinished dismisses it and shows a Snackbar chosen by status. The Realm instance
 * opened in onCreate is shared with the adapter and closed in onDestroy.
 */
package com.talrofen.vademecum.Atividades;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Models.NotificationItem;
import com.talrofen.vademecum.Utils.AppUtils;
import com.talrofen.vademecum.Utils.EventBusHelper;
import com.talrofen.vademecum.adapters.AlertaAdapter;
import com.talrofen.vademecum.contracts.DatabaseUpdateListener;
import com.talrofen.vademecum.data.queries.HistoryQueries;
import com.talrofen.vademecum.events.RefreshListEvent;
import com.talrofen.vademecum.events.SyncRequestEvent;
import com.talrofen.vademecum.preferences.PreferenceKey;
import com.talrofen.vademecum.sync.SyncTask;

import io.realm.Realm;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists stored alerts and shows progress and results of a database sync reported through the
 * DatabaseUpdateListener callbacks.
 */
public class Alertas extends AppCompatActivity implements DatabaseUpdateListener {

    /**
     * Opened in onCreate and handed to the adapter along with the query results, so both use the
     * same instance until onDestroy closes it.
     */
    Realm realm;
    RecyclerView recyclerView;
    AlertaAdapter adapter;
    LinearLayoutManager layoutManager;
    List<NotificationItem> alertas;
    Snackbar snackbar;
    /**
     * Holds this activity, so onEvent can pass it to SyncTask from code where this could not be
     * used directly.
     */
    DatabaseUpdateListener listener;
    /**
     * Null until onUpdateStarted runs, and onUpdateProgress dereferences it without a check, so
     * start must be reported before progress.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyTheme(this);
        setContentView(R.layout.activity_alertas);
        listener = this;

        // Registration is repeated in onStart and onResume, and undone in onPause, onStop and
        // onDestroy.
        EventBusHelper.register( this );
        // Setup Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so this
        // order is required.
        getSupportActionBar().setHomeButtonEnabled( true );
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        realm = Realm.getDefaultInstance();
        //Setup  Action Bar
        setTitle("Alertas e Mensagens");
        // This list instance becomes the adapter's data, which is what notifyDataSetChanged in
        // onUpdateFinished redraws.
        alertas = HistoryQueries.findAllBySentDateDesc(realm);
        layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recyclerview_alertas);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AlertaAdapter(this,  alertas, realm);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onDestroy()  {
        EventBusHelper.unregister( this );
            // The check skips close when onCreate never reached getDefaultInstance or the instance
            // is already closed.
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()  {
        // Ends the activity directly, and the toolbar's up button is routed here as well.
        finish();
    }

    @Override
    protected void onStart() {
        EventBusHelper.register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusHelper.unregister(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        EventBusHelper.unregister( this );
        super.onPause();
    }

    @Override
    protected void onResume() {
        EventBusHelper.register( this );
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up button is handled, and every item is still passed on to the superclass
        // afterwards.
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Spinner shown while waiting for the server; the user cannot dismiss it, only onUpdateProgress or
     * onUpdateFinished replace or close it.
     */
    @Override
    public void onUpdateStarted() {
        progressDialog = new ProgressDialog( this );
        progressDialog.setTitle( "Atualizar Banco de Dados" );
        progressDialog.setMessage( "Aguardando resposta do servidor de atualizações..." );
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside( false );
        progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        progressDialog.show();
    }

    @Override
    public void onUpdateProgress(String max, String num, String message) {
        // A null max means no total is known yet, so the spinner stays and only its text changes.
        if (max == null) {
            progressDialog.setMessage("Recebendo Atualização...");
        }
        else {
            // num and max must be decimal integer strings, or parseInt throws
            // NumberFormatException. A count below 1 marks the first report, which replaces the
            // spinner with a 0 to 100 bar.
            if (Integer.parseInt(num) < 1) {
                progressDialog.dismiss();
                progressDialog = new ProgressDialog( this );
                progressDialog.setTitle( "Aplicando Atualização" );
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside( false );
                progressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                progressDialog.show();
            }

            // Multiplying before the integer division keeps precision: num 37 and max 150 give
            // 3700/150 = 24. A max of 0 throws ArithmeticException.
            progressDialog.setProgress((Integer.parseInt(num)*100)/Integer.parseInt(max));
            progressDialog.setMessage(message);
        }
    }

    @Override
    public void onUpdateFinished(int status, final String report) {
        // The null and isShowing checks cover a finish reported when no dialog exists or it is
        // already closed.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

        // -1 marks success: stores the update time, refreshes the list and posts a RefreshListEvent.
        if(status == -1) {
            SharedPreferences.Editor prefs = getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value,
                    Context.MODE_PRIVATE).edit();
            // commit writes the timestamp synchronously, and its boolean result is ignored.
            prefs.putLong(PreferenceKey.LAST_DATABASE_UPDATE.value, System.currentTimeMillis()).commit();
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post( new RefreshListEvent( ) );
            // A "1" anywhere in report selects the Snackbar whose Ver action opens the full report
            // in a dialog.
            if(report.contains("1")) {
                snackbar = Snackbar.make(findViewById(R.id.content),
                        "Textos sincronizados, deseja visualizar os textos adicionados?", Snackbar.LENGTH_LONG);
                snackbar.setAction("Ver", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(Alertas.this)
                                .setTitle("Relatório de Atualização")
                                .setMessage(report)
                                .setPositiveButton("Fechar", null)
                                .show();
                    }
                });
            }
            else {
                snackbar = Snackbar.make(findViewById(R.id.content),
                        "Todos os seus textos foram atualizados", Snackbar.LENGTH_LONG);
            }
        }

        else if (status == SyncTask.STATUS_EMPTY) {
            snackbar = Snackbar.make(
                    findViewById(R.id.content),
                    "Ocorreu um erro ao aplicar a atualização, tenve novamente",
                    Snackbar.LENGTH_LONG);
        }
        else if (status == SyncTask.STATUS_NONE) {
            snackbar = Snackbar.make(findViewById(R.id.content),
                    "Verifique sua conexão com a internet", Snackbar.LENGTH_LONG );
        }
        else if (status == SyncTask.STATUS_EXCEPTION) {
            snackbar = Snackbar.make( findViewById(R.id.content),
                    "Falha na comunicação com o servidor", Snackbar.LENGTH_LONG );
        }

        // A status outside the four handled values leaves the field as it was, so an earlier
        // Snackbar, if there is one, is shown again.
        if (snackbar != null) snackbar.show();
    }

    @Subscribe
    public void onEvent( SyncRequestEvent event) {
        // Each event starts a new SyncTask, and its callbacks arrive in the DatabaseUpdateListener
        // methods above.
        new SyncTask(listener).execute();
    }

}
