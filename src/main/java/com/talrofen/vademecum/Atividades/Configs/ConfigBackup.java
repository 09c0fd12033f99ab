/*
 * Runs the backup screen: users save the app's Realm data to Google Drive, list, delete and
 * restore Drive backups, restore from a local file, and pick an automatic backup interval. Each
 * Drive action needs the stored account email, builds a Drive client from it and starts a
 * background task; this activity receives that task's callbacks and shows a ProgressDialog,
 * snackbars or alerts. A restore overwrites the Realm file on disk, so the Realm is closed first;
 * SaveTextsTask may then save the bundled asset texts again, and onSaveFinished reopens the Realm.
 * The realm, drive and progressDialog fields are shared by these callbacks. The radio group starts
 * or stops BackupService and stores the interval in hours: 0, 12, 24 or 48.
 */
package com.talrofen.vademecum.Atividades.Configs;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.talrofen.vademecum.Atividades.MainActivity;
import com.talrofen.vademecum.Atividades.VersaoPRO;
import com.talrofen.vademecum.Backups.BackupService;
import com.talrofen.vademecum.Backups.DeleteBackupTask;
import com.talrofen.vademecum.Backups.DownloadBackupTask;
import com.talrofen.vademecum.Backups.ListBackupsTask;
import com.talrofen.vademecum.Backups.UploadBackupTask;
import com.talrofen.vademecum.Models.Lei;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.AppUtils;
import com.talrofen.vademecum.Utils.DialogHelper;
import com.talrofen.vademecum.Utils.ListDividerDecoration;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.adapters.BackupAdapter;
import com.talrofen.vademecum.persistence.SaveTextsTask;
import com.talrofen.vademecum.contracts.DriveView;
import com.talrofen.vademecum.contracts.DeleteBackupListener;
import com.talrofen.vademecum.contracts.UploadBackupListener;
import com.talrofen.vademecum.contracts.DownloadBackupListener;
import com.talrofen.vademecum.contracts.SaveTextsListener;
import com.talrofen.vademecum.storage.AppConstants;
import com.talrofen.vademecum.events.LoginEvent;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

import rebus.permissionutils.PermissionEnum;
import rebus.permissionutils.PermissionManager;
import rebus.permissionutils.PermissionUtils;

public class ConfigBackup extends AppCompatActivity implements DeleteBackupListener, DownloadBackupListener, DriveView, UploadBackupListener, SaveTextsListener {

    CardView fileCard;
    /**
     * Reused for each snackbar; only the latest one is kept.
     */
    private Snackbar snackbar;
    UploadBackupTask saveTask;
    ListBackupsTask listTask;
    private RecyclerView backupRecycler;
    DeleteBackupTask deleteTask;
    BackupAdapter backupAdapter;
    LinearLayout backupListLayout;
    LinearLayoutManager layoutManager;
    ListDividerDecoration divider;
    ImageButton hideListButton;
    /**
     * Like the other listener fields below, set to this activity in onCreate, so each task reports
     * back here; tasks get these fields rather than a reference built inside the anonymous
     * classes.
     */
    DeleteBackupListener deleteListener;
    DownloadBackupTask downloadTask;
    /**
     * Rebuilt by saveBackup, restoreBackup and a confirmed delete. The download started in
     * onFileSelected reuses the client that restoreBackup built to list the files.
     */
    Drive drive;
    /**
     * Shared by the local-file restore, onDownloadFinished, onSaveStarted and onSaveFinished. It
     * may hold an open or a closed instance, so each user checks isClosed before closing it, and
     * onDestroy closes any that is still open.
     */
    Realm realm;
    DownloadBackupListener downloadListener;
    DriveView listListener;
    UploadBackupListener uploadListener;
    /**
     * One dialog at a time for every operation; each start callback replaces it and each finish
     * callback dismisses whatever is held here.
     */
    ProgressDialog progressDialog;
    SaveTextsTask restoreTask;
    private SaveTextsListener restoreCallbacks;
    private DialogProperties filePickerProperties;
    private FilePickerDialog filePickerDialog;
    /**
     * Set again on each click or radio change, so it reflects the permission state at that moment
     * only.
     */
    private boolean permissionGranted;
    /**
     * Parsed HTML warning built in onFileSelected for the restore confirmation.
     */
    private Spanned message;

    @Override
    protected void onDestroy() {
        // Calls super first, then closes the Realm opened by the most recent restore so the
        // instance is not leaked past the activity.
        super.onDestroy();

        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, because a theme must be set before the layout's views are
        // created.
        AppUtils.applyTheme(this);
        setContentView(R.layout.activity_config_backup2);
        try {
            // Creates the backup directory and any missing parents, and does nothing if it already
            // exists. A failure is only logged, so the screen still opens; the file picker below
            // uses this directory as its root.
            FileUtils.forceMkdir(new File(AppConstants.backupDir));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Points each listener field at this activity before any click handler can start a task
        // that uses them.
        uploadListener = this;
        listListener = this;
        deleteListener = this;
        downloadListener = this;
        restoreCallbacks = this;
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("Backup");
        // Created once here and captured by the radio listener, so every start and stop below
        // refers to the same service.
        Intent serviceIntent = new Intent(this, BackupService.class);
        divider = new ListDividerDecoration(this, null);
        layoutManager = new LinearLayoutManager(this);
        // Shared with showFiles, which attaches it to the backup list each time a non-empty list
        // arrives.
        layoutManager.setAutoMeasureEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        findViewById(R.id.cardview_backup_salvar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both the save card and the restore card check this permission first; without it,
                // they only ask for it and stop, and the user must tap again once it is granted.
                permissionGranted = PermissionUtils.isGranted(ConfigBackup.this, PermissionEnum.READ_CONTACTS);

                if (permissionGranted) {
                    saveBackup();
                }
                else {
                    AppUtils.requestContactsPermission(ConfigBackup.this);
                }
            }
        });

        findViewById(R.id.cardview_backup_restaurar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                permissionGranted = PermissionUtils.isGranted(ConfigBackup.this, PermissionEnum.READ_CONTACTS);

                if (permissionGranted) {
                    restoreBackup();
                }
                else {
                    AppUtils.requestContactsPermission(ConfigBackup.this);
                }
            }
        });


        // The picker allows one file at a time, limited to the backup directory, which it also
        // shows on a directory error.
        filePickerProperties = new DialogProperties();
        filePickerProperties.selection_mode = DialogConfigs.SINGLE_MODE;
        filePickerProperties.selection_type = DialogConfigs.FILE_SELECT;
        filePickerProperties.root = new File(AppConstants.backupDir);
        filePickerProperties.error_dir = new File(AppConstants.backupDir);
        // Only names ending in these extensions are listed, so a backup is chosen by its file
        // extension.
        filePickerProperties.extensions = new String[] {"zip", "realm"};
        filePickerDialog = new FilePickerDialog(this, filePickerProperties);
        filePickerDialog.setTitle("Selecione o arquivo de backup");
        filePickerDialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] paths) {
                // Only the first selected path is used, and any exception in this block is logged
                // and shown as a failed restore. An instance the field still holds is closed first.
                try {
                    if (realm != null && !realm.isClosed()) {
                        realm.close();
                    }
                    realm = Realm.getDefaultInstance();
                    String realmPath = realm.getPath();
                    // An empty paths array throws here, and the catch below turns that into the
                    // failed-restore snackbar.
                    File backupFile = new File(paths[0]);
                    File realmFile = new File(realmPath);
                    // The Realm must be closed before its file is overwritten
                    realm.close();
                    // When the selection is not a regular file nothing is copied and no message
                    // appears, and the realm field is left holding a closed instance.
                    if (backupFile.isFile()) {
                        FileUtils.copyFile(backupFile, realmFile);
                        realm = Realm.getDefaultInstance();
                        snackbar = Snackbar.make(findViewById(R.id.content), "Backup restaurado com sucesso", Snackbar.LENGTH_LONG);
                        snackbar.show();

                        // After the copied file is opened, the bundled asset texts are saved again
                        // through SaveTextsTask. This happens only when the restored data holds at
                        // least one Lei.
                        RealmResults<Lei> contents = realm.where(Lei.class).findAll();

                        // With no Lei rows the instance opened above stays open in the field, and
                        // onDestroy closes it later.
                        if (contents.size() > 0) {

                            String texts = AppUtils.readAssetText(ConfigBackup.this);

                            // As after a download, the Realm is closed before SaveTextsTask starts,
                            // and a downloaded file left over must not replace the restored one.
                            realm.close();
                            FileUtils.deleteQuietly(new File(AppConstants.backupRealmFile));
                            restoreTask = new SaveTextsTask(restoreCallbacks, texts);
                            restoreTask.execute();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    snackbar = Snackbar.make(findViewById(R.id.content), "Falha ao restaurar o backup", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }

            }
        });


        fileCard = findViewById(R.id.cardview_backup_arquivo);
        fileCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filePickerDialog.show();
            }
        });

        // Final so the anonymous listener can call check on it and set itself back as the
        // listener.
        final RadioGroup radioGroup = findViewById(R.id.rdgroup);
        int savedOption = PreferencesHelper.getAutomaticBackupTime(this);
        int defaultOption;

        // Maps the stored interval in hours to its radio button. Example: a stored 24 checks the
        // 24-hour button; an unexpected value such as 6 falls back to the disabled button.
        switch (savedOption) {
            case 0:
                defaultOption = R.id.rdbutton_desativado;
                break;
            case 12:
                defaultOption =  R.id.rdbutton_12horas;
                break;
            case 24:
                defaultOption =  R.id.rdbutton_24horas;
                break;
            case 48:
                defaultOption =  R.id.rdbutton_48horas;
                break;
                default:
                    defaultOption =  R.id.rdbutton_desativado;
                    break;
        }
        // Called before the listener is attached, so restoring the saved choice does not start or
        // stop the service.
        radioGroup.check(defaultOption);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Checked before any branch, so without the permission no interval change is
                // stored.
                permissionGranted = PermissionUtils.isGranted(ConfigBackup.this, PermissionEnum.READ_CONTACTS);

                if (!permissionGranted) {
                    // Reset to "disabled" without triggering this listener again
                    AppUtils.requestContactsPermission(ConfigBackup.this);
                    radioGroup.setOnCheckedChangeListener(null);
                    // Stops any running service, since the group is being forced back to disabled.
                    stopService(serviceIntent);
                    radioGroup.check(R.id.rdbutton_desativado);
                    radioGroup.setOnCheckedChangeListener(this);
                    return;
                }

                // Each interval case stops the service before deciding anything, so a service
                // started for a previous interval is always stopped first.
                if (checkedId != R.id.rdbutton_desativado) {
                    switch (checkedId) {
                        case R.id.rdbutton_12horas:

                            stopService(serviceIntent);
                            if (VersaoPRO.isProEnabled(ConfigBackup.this)) {
                                // Without a stored account email the service stays stopped and the
                                // stored interval is not changed; only the account alert appears.
                                if (PreferencesHelper.getUserEmail(ConfigBackup.this) != null) {
                                    startService(serviceIntent);
                                    PreferencesHelper.setAutomaticBackupTime(ConfigBackup.this, 12);
                                }
                                else {
                                    DialogHelper.showSelectAccountAlert(ConfigBackup.this);
                                }
                            }
                            else {
                                VersaoPRO.showExclusiveFeatureDialog(ConfigBackup.this);
                                // The listener is still attached here, so this check calls
                                // onCheckedChanged again with the disabled id; since the
                                // permission was granted that call stops the service and stores 0.
                                radioGroup.check(R.id.rdbutton_desativado);
                            }

                            break;
                        case R.id.rdbutton_24horas:

                            stopService(serviceIntent);
                            if (VersaoPRO.isProEnabled(ConfigBackup.this)) {
                                if (PreferencesHelper.getUserEmail(ConfigBackup.this) != null) {
                                    startService(serviceIntent);
                                    PreferencesHelper.setAutomaticBackupTime(ConfigBackup.this, 24);

                                }
                                else {
                                    DialogHelper.showSelectAccountAlert(ConfigBackup.this);
                                }
                            }
                            else {
                                VersaoPRO.showExclusiveFeatureDialog(ConfigBackup.this);
                                radioGroup.check(R.id.rdbutton_desativado);
                            }
                            break;
                        case R.id.rdbutton_48horas:

                            stopService(serviceIntent);
                            if (VersaoPRO.isProEnabled(ConfigBackup.this)) {
                                if (PreferencesHelper.getUserEmail(ConfigBackup.this) != null) {
                                    startService(serviceIntent);
                                    PreferencesHelper.setAutomaticBackupTime(ConfigBackup.this, 48);
                                }
                                else {
                                    DialogHelper.showSelectAccountAlert(ConfigBackup.this);
                                }
                            }
                            else {
                                VersaoPRO.showExclusiveFeatureDialog(ConfigBackup.this);
                                radioGroup.check(R.id.rdbutton_desativado);
                            }
                            break;
                    }
                } else {
                    // Disabling stops the service and stores 0, which the switch in onCreate maps
                    // back to the disabled button.
                    stopService(serviceIntent);
                    PreferencesHelper.setAutomaticBackupTime(ConfigBackup.this, 0);
                }
            }
        });


    }

    /**
     * Opens a title dialog and, on Salvar, starts UploadBackupTask with the stored account's Drive
     * client. Progress arrives through onUploadStarted, onUploadCancelled and onUploadFinished.
     * Without a stored email only the account alert is shown.
     */
    public void saveBackup() {
        if (PreferencesHelper.getUserEmail(this) != null) {
            // The credential asks only for Drive's per-file scope, and the account name comes from
            // the stored email, read a second time on the next line.
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Collections.singletonList("https://www.googleapis.com/auth/drive.file"));
            credential.setSelectedAccountName(PreferencesHelper.getUserEmail(this));
            // The root URL comes from a system property when it is set, and otherwise is Drive's
            // default root URL.
            drive = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).setRootUrl(System.getProperty("vademecum.drive.url", Drive.DEFAULT_ROOT_URL)).build();


            final EditText titleInput = new EditText(ConfigBackup.this);
            titleInput.setHint("Digite um título aqui");

            new AlertDialog.Builder(ConfigBackup.this)
                    .setTitle("Digite um título")
                    .setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The title is taken as typed, so it may be empty. Progress and the
                            // result come back through uploadListener, which is this activity.
                            saveTask = new UploadBackupTask(String.valueOf(titleInput.getText()), drive, uploadListener, PreferencesHelper.getLastVersionSaved(ConfigBackup.this), false);
                            saveTask.execute();
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setView(titleInput)
                    .show();

        } else {
            DialogHelper.showSelectAccountAlert(ConfigBackup.this);
        }
    }

    /**
     * Builds the same Drive client as saveBackup and starts ListBackupsTask. Results come back
     * through showLoading, showFiles or showListError; choosing a listed file then leads to
     * onFileSelected.
     */
    public void restoreBackup() {

        if (PreferencesHelper.getUserEmail(this) != null) {
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Collections.singletonList("https://www.googleapis.com/auth/drive.file"));
            credential.setSelectedAccountName(PreferencesHelper.getUserEmail(this));
            drive = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).setRootUrl(System.getProperty("vademecum.drive.url", Drive.DEFAULT_ROOT_URL)).build();


            listTask = new ListBackupsTask(drive, listListener);
            listTask.execute();
        } else {
            DialogHelper.showSelectAccountAlert(ConfigBackup.this);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow goes through onBackPressed, so both lead to MainActivity; super
        // is still called afterward.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUploadStarted() {

        backupListLayout = findViewById(R.id.linearlayout_backup_listagem);
        backupListLayout.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Preparando backup...");
        progressDialog.setMax(100);
        progressDialog.setTitle("Backup");
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (saveTask != null) {
                    // cancel(true) also asks the task's thread to be interrupted if it is already
                    // running.
                    saveTask.cancel(true);
                }
            }
        });
        progressDialog.show();
    }

    @Override
    public void onUploadCancelled() {

        snackbar = Snackbar.make(findViewById(R.id.content), "Backup cancelado...", Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    @Override
    public void onUploadFinished(int result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (result) {
            case -1:

                snackbar = Snackbar.make(findViewById(R.id.content), "Backup salvo com sucesso", Snackbar.LENGTH_LONG);
                snackbar.show();

                break;

            case 0:

                new AlertDialog.Builder(ConfigBackup.this)
                        .setTitle("Erro")
                        .setMessage("Desloque e logue novamente, erro de autenticação")
                        .show();

                break;

            case 1:

                new AlertDialog.Builder(ConfigBackup.this)
                        .setTitle("Erro")
                        .setMessage("Servidor da google não respondeu")
                        .show();
                break;

            case 2:

                new AlertDialog.Builder(ConfigBackup.this)
                        .setTitle("Erro")
                        .setMessage("Verifique sua conexão e tente novamente")
                        .show();
                break;

            default:
                break;
        }
    }

    @Override
    public void showLoading() {

        backupListLayout = findViewById(R.id.linearlayout_backup_listagem);
        backupListLayout.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(ConfigBackup.this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Coletando lista de backup...");
        progressDialog.setMax(100);
        progressDialog.setTitle("Backup");
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listTask != null) {
                    listTask.cancel(true);
                }
            }
        });
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showFiles(List<com.google.api.services.drive.model.File> result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result != null && result.size() > 0) {

            backupRecycler = findViewById(R.id.recyclerview_backups);
            // The layout manager created in onCreate is reused here on every load.
            backupRecycler.setLayoutManager(layoutManager);
            // Runs on every non-empty result, so the decoration added by an earlier load is
            // removed first.
            backupRecycler.removeItemDecoration(divider);
            backupRecycler.addItemDecoration(divider);
            backupRecycler.setNestedScrollingEnabled(false);
            backupAdapter = new BackupAdapter(ConfigBackup.this, result);
            backupRecycler.setAdapter(backupAdapter);

            backupListLayout = findViewById(R.id.linearlayout_backup_listagem);
            backupListLayout.setVisibility(View.VISIBLE);
            hideListButton = findViewById(R.id.imagebutton_esconder_lista_backups);
            // The hide button only sets the list to GONE; the adapter stays in place until the
            // next load replaces it.
            hideListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backupListLayout.setVisibility(View.GONE);
                }
            });

        } else {
            snackbar = Snackbar.make(findViewById(R.id.content), "Você não possui backups salvos", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    @Override
    public void showListError(int error) {

        // The same error codes 0, 1 and 2 apply as in onUploadFinished. There is no success case here,
        // and other values only close the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (error) {
            case 0:

                new AlertDialog.Builder(ConfigBackup.this)
                        .setTitle("Erro")
                        .setMessage("Desloque e logue novamente, erro de autenticação")
                        .show();
                break;

            case 1:

                new AlertDialog.Builder(ConfigBackup.this)
                        .setTitle("Erro")
                        .setMessage("Servidor da google não respondeu")
                        .show();
                break;

            case 2:

                new AlertDialog.Builder(ConfigBackup.this)
                        .setTitle("Erro")
                        .setMessage("Verifique sua conexão e tente novamente")
                        .show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDeleteRequested(final com.google.api.services.drive.model.File fileToDelete) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        new AlertDialog.Builder(this)
                .setMessage("Deseja realmente deletar o backup '" + fileToDelete.getTitle() + "'?")
                .setPositiveButton("Deletar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (PreferencesHelper.getUserEmail(ConfigBackup.this) != null) {
                            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(ConfigBackup.this, Collections.singletonList("https://www.googleapis.com/auth/drive.file"));
                            credential.setSelectedAccountName(PreferencesHelper.getUserEmail(ConfigBackup.this));
                            drive = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).setRootUrl(System.getProperty("vademecum.drive.url", Drive.DEFAULT_ROOT_URL)).build();

                            deleteTask = new DeleteBackupTask(deleteListener, drive, fileToDelete);
                            deleteTask.execute();
                        } else {
                            // Here a missing account email posts a LoginEvent on the default
                            // EventBus, unlike saveBackup and restoreBackup, which show the
                            // account alert.
                            EventBus.getDefault().post(new LoginEvent(true));
                        }
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    @Override
    public void onFileSelected(final com.google.api.services.drive.model.File fileToRestore) {

        String warningMessage = "<html><b>" + fileToRestore.getTitle() + "</b><br>"
                + DateFormat.format("dd/MM/yyyy HH:mm:ss", fileToRestore.getCreatedDate().getValue()) + "<br><br>"
                        + "<font color='red'><b>ATENÇÃO:</b></font> Todos os favoritos, leis, marcações, "
                        + "comentários, pontos, categorias e todos os outros dados atuais, serão deletados e/ou "
                        + "stituidos pelo backup selecionado."
                + "</html>";

        // From Android N the two-argument fromHtml with legacy mode is used; older versions only
        // have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message = Html.fromHtml(warningMessage, Html.FROM_HTML_MODE_LEGACY);

        } else {
            message = Html.fromHtml(warningMessage);
        }

        new AlertDialog.Builder(this)
                .setMessage(message)
                        .setPositiveButton("Carregar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Uses the drive field, so a Drive client built earlier, by
                                // restoreBackup when listing the files, must already be held here.
                                downloadTask = new DownloadBackupTask(fileToRestore, drive, downloadListener);
                                downloadTask.execute();
                            }
                        })
                        .setNegativeButton("Cancelar", null)
                        .show();
    }

    @Override
    public void onDeleteStarted() {
        progressDialog = new ProgressDialog(ConfigBackup.this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("Backup");
        progressDialog.setMessage("Deletando backup...");
        progressDialog.setMax(100);
        progressDialog.show();
    }

    @Override
    public void onDeleteFinished(int result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (result) {
            case -1:

                snackbar = Snackbar.make(findViewById(R.id.content), "Backup deletado com sucesso", Snackbar.LENGTH_LONG);
                snackbar.show();

                break;

            case 0:

                new AlertDialog.Builder(ConfigBackup.this)
                        .setTitle("Erro")
                        .setMessage("Desloque e logue novamente, erro de autenticação")
                        .show();
                break;

            case 1:

                new AlertDialog.Builder(ConfigBackup.this)
                        .setTitle("Erro")
                        .setMessage("Servidor da google não respondeu")
                        .show();
                break;

            case 2:

                new AlertDialog.Builder(ConfigBackup.this)
                        .setTitle("Erro")
                        .setMessage("Verifique sua conexão e tente novamente")
                        .show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackupDeleted(final com.google.api.services.drive.model.File file) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (backupAdapter != null && file != null) {
            backupAdapter.removeFile(file);
        }
    }

    @Override
    public void onDownloadStarted() {

        progressDialog = new ProgressDialog(ConfigBackup.this);
        // Horizontal style makes setProgress visible; the spinner style used elsewhere does not
        // show it.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("Backup");
        progressDialog.setMessage("Efetuando download do backup...");
        progressDialog.setMax(100);
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
            }
        });
        progressDialog.show();
    }

    @Override
    public void onDownloadProgress(int percent) {
        progressDialog.setProgress(percent);
    }

    @Override
    public void onDownloadFinished(int result, boolean zipArchive) {
        // The instance is opened only to read the file path, and closed at once, whatever the
        // result. An instance the field still holds is closed first.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        // After this line and the close two lines below, the field holds a closed instance whose
        // path was saved in realmPath.
        realm = Realm.getDefaultInstance();
        String realmPath = realm.getPath();
        realm.close();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        switch (result) {
            case -1:
                // When zipArchive is true, the downloaded file replaces the current Realm file.
                // When it is false, only the asset texts are saved again.
                if (zipArchive){

                    // The instance in the field was closed above, so this block matters only if
                    // the field changed in between; any exception while closing is logged and the
                    // move still goes ahead.
                    if (realm != null && !realm.isClosed()) {
                        try {
                            realm.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Replace the current Realm file with the downloaded backup
                    try {
                        // The current file is deleted first because commons-io moveFile fails when
                        // its destination already exists. If the move then fails, only the error
                        // dialog appears.
                        FileUtils.forceDelete(new File(realmPath));
                        FileUtils.moveFile(new File(AppConstants.backupRealmFile), new File(realmPath));

                        snackbar = Snackbar.make(findViewById(R.id.content), "Backup restaurado com sucesso", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        new AlertDialog.Builder(ConfigBackup.this)
                                .setTitle("Erro")
                                .setMessage("Falha ao restaurar o backup")
                                .show();
                    }



                    // Opens the default instance once on the moved file and closes it at once, so
                    // the field again holds a closed instance.
                    realm = Realm.getDefaultInstance();
                    realm.close();
                }

                else {
                    // The download is not a zip here, so no file is moved in this branch;
                    // onSaveStarted moves a downloaded Realm file into place if one is present.
                    if (realm != null && !realm.isClosed()) {
                        realm.close();
                    }
                    // The Realm is closed before SaveTextsTask starts, and onSaveFinished reopens it
                    // once the task finishes.
                    String texts = AppUtils.readAssetText(ConfigBackup.this);

                    restoreTask = new SaveTextsTask(restoreCallbacks, texts);
                    restoreTask.execute();
                }


                break;

            case 0:

                new AlertDialog.Builder(ConfigBackup.this)
                        .setTitle("Erro")
                        .setMessage("Desloque e logue novamente, erro de autenticação")
                        .show();
                break;

            case 1:

                new AlertDialog.Builder(ConfigBackup.this)
                        .setTitle("Erro")
                        .setMessage("Servidor da google não respondeu")
                        .show();
                break;

            case 2:

                new AlertDialog.Builder(ConfigBackup.this)
                        .setTitle("Erro")
                        .setMessage("Verifique sua conexão e tente novamente")
                        .show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSaveStarted() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Transferindo backup");
        progressDialog.setMessage("Inicializando...");
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        try {
            // Uses the path of the last instance held in the realm field, so that field must be
            // non-null here. Only a downloaded Realm file replaces it: after a restore from a
            // local file there is none, and the restored file stays.
            if (new File(AppConstants.backupRealmFile).isFile()) {
                FileUtils.forceDelete(new File(realm.getPath()));
                FileUtils.moveFile(new File(AppConstants.backupRealmFile), new File(realm.getPath()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveFinished() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Reopened only after the task has finished, so this instance reads the restored file
        // together with the saved texts.
        realm = Realm.getDefaultInstance();
        snackbar = Snackbar.make(findViewById(R.id.content), "Backup restaurado com sucesso", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void onSaveProgress(String progress, String detail) {
        if (progressDialog != null) {
            progressDialog.setProgress(Integer.parseInt(progress));
            progressDialog.setMessage(detail);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionManager.handleResult(requestCode, permissions, grantResults);
    }
}
