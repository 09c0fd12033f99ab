/*
 * Hosts the law reader for one text. onCreate applies the theme, may keep the screen on, and on a
 * fresh start adds one LawReaderFragment under READER_TAG with the intent's "id". Menu items and
 * search text become EventBus posts carrying READER_TAG, or direct ReaderCommands calls on that
 * fragment. The bus subscription lasts only from onStart to onStop. One SpeechHelper lives from
 * onCreate to onDestroy, and its callbacks flip the speaking flag on the UI thread and rebuild the
 * menu.
 */
package com.talrofen.vademecum.Atividades;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.AppUtils;
import com.talrofen.vademecum.Utils.EventBusHelper;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.contracts.ArticleIndexEvent;
import com.talrofen.vademecum.contracts.SearchCountView;
import com.talrofen.vademecum.contracts.SpeechListener;
import com.talrofen.vademecum.contracts.ReaderCommands;
import com.talrofen.vademecum.dialogs.ColorSelectionDialogFragment;
import com.talrofen.vademecum.events.SpeakSelectionEvent;
import com.talrofen.vademecum.events.SpeakAllEvent;
import com.talrofen.vademecum.events.ColorChosenEvent;
import com.talrofen.vademecum.events.ApplyColorsEvent;
import com.talrofen.vademecum.events.ToggleLinksEvent;
import com.talrofen.vademecum.events.SimpleEditEvent;
import com.talrofen.vademecum.events.ToggleSeekBarEvent;
import com.talrofen.vademecum.events.FindNextEvent;
import com.talrofen.vademecum.events.RestoreOriginalTextEvent;
import com.talrofen.vademecum.events.FindInPageEvent;
import com.talrofen.vademecum.events.ToggleCommentModeEvent;
import com.talrofen.vademecum.events.FontSizeEvent;
import com.talrofen.vademecum.events.DeleteEditsEvent;
import com.talrofen.vademecum.events.SpeakTextEvent;
import com.talrofen.vademecum.listagem.LawReaderFragment;
import com.talrofen.vademecum.speech.SpeechHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import it.sephiroth.android.library.tooltip.Tooltip;

import static com.talrofen.vademecum.preferences.PreferenceKey.PREFERENCE_NAME;

/**
 * Tela de leitura: mostra o LawReaderFragment do texto "id" e, na barra, o contador "i de n" da
 * busca na página. O menu da barra manda os comandos ao fragmento (eventos com a sua tag ou
 * ReaderCommands); o texto a ouvir chega como SpeakTextEvent e a cor escolhida como ColorChosenEvent.
 */
public class LerLei extends AppCompatActivity implements SearchCountView, SpeechListener {

    /** Tag do fragmento de leitura; os eventos da barra levam este valor para chegar a ele. */
    public static final String READER_TAG = "leitura";

    /**
     * Kept so showFinishTooltip can anchor the tooltip to one of its child views.
     */
    private Toolbar toolbar;
    private SpeechHelper speechHelper;
    /** Verdadeiro enquanto a leitura em voz alta fala; mostra o item "Parar leitura". */
    private boolean speaking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it sets on the activity is in place before the
        // layout is inflated.
        AppUtils.applyTheme(this);
        setContentView(R.layout.activity_ler_lei);
        // The flag lasts while this window is shown; it is added only when the preference is on
        // and is never cleared here.
        if (PreferencesHelper.isActiveTabScreenEnabled(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow comes back as android.R.id.home in onOptionsItemSelected, which finishes
        // the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on a fresh start: after a recreation the fragment manager restores the tagged
        // fragment itself, and adding another would leave two readers.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // A missing "id" extra becomes 0 and is passed to the fragment as is.
            args.putInt("id", getIntent().getIntExtra("id", 0));
            LawReaderFragment fragment = new LawReaderFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_leitura, fragment, READER_TAG)
                    .commit();
        }

        // The activity is passed to both the constructor and init; as the SpeechListener it gets
        // the three speech callbacks that set speaking.
        speechHelper = new SpeechHelper(this);
        speechHelper.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the @Subscribe methods get events only while
        // the activity is started.
        EventBusHelper.register(this);
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, the mirror of registering after super.onStart.
        EventBusHelper.unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Ends the SpeechHelper created in onCreate; it is not made again, so nothing may speak
        // through it after this.
        speechHelper.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lerlei_menu, menu);
        // The search box is the action view of the lerlei_buscar item; its listener is set again
        // each time the menu is inflated.
        SearchView searchView = (SearchView) menu.findItem(R.id.lerlei_buscar).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting calls the fragment directly and then hides the keyboard; the same
                // text was already posted, keystroke by keystroke, by onQueryTextChange.
                getReaderCommands().findInPage(query);
                getReaderCommands().hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change, including clearing the box to an empty string, posts a
                // FindInPageEvent addressed by READER_TAG.
                FindInPageEvent event = new FindInPageEvent();
                event.tag = READER_TAG;
                event.text = newText;
                EventBus.getDefault().post(event);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each supportInvalidateOptionsMenu from setSpeaking, so the stop item
        // follows the speaking flag.
        menu.findItem(R.id.lerlei_parar).setVisible(speaking);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen rather than navigating to a parent activity.
                finish();
                return true;
            case R.id.lerlei_buscar_anterior:
                // The boolean is false for the previous-match item and true for the next-match
                // item.
                EventBus.getDefault().post(new FindNextEvent(READER_TAG, false));
                return true;
            case R.id.lerlei_buscar_proximo:
                EventBus.getDefault().post(new FindNextEvent(READER_TAG, true));
                return true;
            case R.id.lerlei_colorir:
                EventBus.getDefault().post(new ApplyColorsEvent(READER_TAG));
                return true;
            case R.id.lerlei_cor_fundo:
                // "f" and "l" tell the dialog which color is being chosen; the choice comes back
                // as a ColorChosenEvent.
                showColorDialog("f");
                return true;
            case R.id.lerlei_cor_letra:
                showColorDialog("l");
                return true;
            case R.id.lerlei_negrito:
                EventBus.getDefault().post(new SimpleEditEvent(READER_TAG, "negrito"));
                return true;
            case R.id.lerlei_italico:
                EventBus.getDefault().post(new SimpleEditEvent(READER_TAG, "italico"));
                return true;
            case R.id.lerlei_sublinhado:
                EventBus.getDefault().post(new SimpleEditEvent(READER_TAG, "sublinhado"));
                return true;
            case R.id.lerlei_comentario:
                EventBus.getDefault().post(new ToggleCommentModeEvent(READER_TAG));
                return true;
            case R.id.lerlei_apagar_edicoes:
                EventBus.getDefault().post(new DeleteEditsEvent(READER_TAG));
                return true;
            case R.id.lerlei_texto_original:
                EventBus.getDefault().post(new RestoreOriginalTextEvent(READER_TAG));
                return true;
            case R.id.lerlei_pontos:
                // Pontos, PDF and find-on-submit are direct calls on the fragment, not bus events.
                getReaderCommands().showPontos();
                return true;
            case R.id.lerlei_indice:
                EventBus.getDefault().post(new ArticleIndexEvent(READER_TAG));
                return true;
            case R.id.lerlei_fonte:
                EventBus.getDefault().post(new FontSizeEvent(READER_TAG));
                return true;
            case R.id.lerlei_barra:
                EventBus.getDefault().post(new ToggleSeekBarEvent(READER_TAG));
                return true;
            case R.id.lerlei_links:
                // Links clicáveis são da versão PRO.
                if (VersaoPRO.isProEnabled(this)) {
                    EventBus.getDefault().post(new ToggleLinksEvent(READER_TAG));
                } else {
                    VersaoPRO.showExclusiveFeatureDialog(this);
                }
                return true;
            case R.id.lerlei_ouvir_selecao:
                EventBus.getDefault().post(new SpeakSelectionEvent(READER_TAG));
                return true;
            case R.id.lerlei_ouvir_tudo:
                SpeakAllEvent event = new SpeakAllEvent();
                event.tag = READER_TAG;
                EventBus.getDefault().post(event);
                return true;
            case R.id.lerlei_parar:
                // Stop goes straight to SpeechHelper; the stop item hides only when a speech
                // callback sets speaking to false.
                speechHelper.stop();
                return true;
            case R.id.lerlei_pdf:
                getReaderCommands().generatePdf();
                return true;
        }
        // Ids not handled above fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private ReaderCommands getReaderCommands() {
        // Finds the fragment added in onCreate by READER_TAG; findFragmentByTag returns null when
        // no fragment carries that tag.
        return (LawReaderFragment) getSupportFragmentManager().findFragmentByTag(READER_TAG);
    }

    /** "f" escolhe a cor de fundo; outro valor, a cor de letra. */
    private void showColorDialog(String onde) {
        Bundle args = new Bundle();
        // The choice reaches the dialog as the "onde" argument.
        args.putString("onde", onde);
        ColorSelectionDialogFragment dialog = new ColorSelectionDialogFragment();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "cores");
    }

    /**
     * A cor escolhida no diálogo: guardada sob a chave que ele manda (LAST_COR_FUNDO ou
     * LAST_COR_LETRA) e aplicada à seleção.
     */
    @Subscribe
    public void onEvent(ColorChosenEvent event) {
        // commit() writes synchronously, so the color is stored under event.key before
        // ApplyColorsEvent is posted on the next line.
        getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putString(event.key, event.color).commit();
        EventBus.getDefault().post(new ApplyColorsEvent(READER_TAG));
    }

    /** O texto que a página pediu para ouvir. */
    @Subscribe
    public void onEvent(SpeakTextEvent event) {
        // Each request goes to SpeechHelper; speaking turns true only when onSpeechStarted
        // arrives, not here.
        speechHelper.speak(event.text);
    }

    @Override
    public void onSpeechStarted() {
        setSpeaking(true);
    }

    @Override
    public void onSpeechDone() {
        setSpeaking(false);
    }

    @Override
    public void onSpeechError() {
        setSpeaking(false);
    }

    /** Chamado pela fala em outra thread; o menu muda na thread da tela. */
    private void setSpeaking(final boolean value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag write and the menu rebuild both run on the UI thread, the same thread
                // that reads the flag in onPrepareOptionsMenu.
                speaking = value;
                supportInvalidateOptionsMenu();
            }
        });
    }

    @Override
    public void showSearchCount(String count) {
        // The count is shown as given, e.g. "2 de 5"; a null count clears the subtitle.
        getSupportActionBar().setSubtitle(count);
    }

    /**
     * Fim do tutorial de edição: aponta o menu da barra, como a tela principal faz ao fim do seu.
     */
    public void showFinishTooltip() {
        // Child 1 of the toolbar is the anchor; when the toolbar has fewer than two children,
        // getChildAt gives null and no tooltip is shown.
        if (toolbar.getChildAt(1) != null) {
            // Closes on a touch inside or outside the tooltip, or after 4000 ms.
            Tooltip.make(this, new Tooltip.Builder(102)
                    .anchor(toolbar.getChildAt(1), Tooltip.Gravity.BOTTOM)
                    .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 4000)
                    .text("Use o menu para marcar, comentar e editar o texto")
                    .withArrow(true)
                    .build()).show();
        }
    }
}
