package com.talrofen.vademecum.Atividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.talrofen.vademecum.Models.SyncState;
import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.LessonFileHelper;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.Utils.WebViewBridge;
import com.talrofen.vademecum.data.queries.EditionQueries;
import com.talrofen.vademecum.data.queries.NoteQueries;
import com.talrofen.vademecum.data.queries.TextoQueries;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class LerLeiTest {

    private static final int ID = 7;
    private final Realm realm = Realm.getDefaultInstance();
    private LerLei activity;
    private WebView webView;
    private ShadowWebView page;
    private WebViewBridge bridge;

    @Before
    public void openReader() throws Exception {
        Texto texto = new Texto();
        texto.setId(ID);
        texto.setTitulo("Lei 7");
        texto.setDescricao("Igualdade");
        TextoQueries.saveTexto(realm, texto);
        File file = new File(LessonFileHelper.getFilePath(ID));
        file.getParentFile().mkdirs();
        FileUtils.writeStringToFile(file, "<html>\n<head></head>\n<body>\n<p id=\"p1\" class=\"paragrafo indice\" name=\"Art. 1\""
                + " onclick=\"pc(this)\">Art. 1 Todos são iguais.</p>\n</body>\n</html>", "UTF-8");
        activity = Robolectric.buildActivity(LerLei.class, new Intent().putExtra("id", ID)).setup().get();
        idle();
        webView = (WebView) activity.findViewById(R.id.webview_lei);
        page = shadowOf(webView);
        bridge = (WebViewBridge) page.getJavascriptInterface("TalroFen");
    }

    @After
    public void close() {
        realm.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String menu(int item) {
        shadowOf(activity).clickMenuItem(item);
        idle();
        return page.getLastEvaluatedJavascript();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private View dialogView(String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void opensDownloadedTextWithItsPageAndSendsItsEdits() throws Exception {
        String html = page.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<div id='contentRoot'>") && html.contains("Art. 1 Todos são iguais."));
        Matcher asset = Pattern.compile("file:///android_asset/([^\"]+)\"").matcher(html);
        int count = 0;
        for (; asset.find(); count++) {
            assertTrue(asset.group(1), activity.getAssets().open(asset.group(1)).read() > 0);
        }
        assertEquals(9, count);

        bridge.onTextoLoaded();
        idle();
        assertEquals("javascript:bigLoad(\"[]\",false);", page.getLastEvaluatedJavascript());
        bridge.onMarcacoesLoadStarted();
        bridge.onMarcacoesLoadFinished("");
        idle();
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void markingIsSavedAndSelectionEditsDeleted() {
        bridge.salvarMarcacao("p1", "m 0 6 c1 m 0 6 l c6", "Art. 1 Todos são iguais.");
        idle();
        bridge.onTextoLoaded();
        idle();
        assertTrue(page.getLastEvaluatedJavascript().matches(
                "javascript:bigLoad\\(\"\\[.*m 0 6 c1 m 0 6 l c6.*Art\\. 1 Todos sao iguais\\..*\\]\",false\\);"));

        bridge.removerEdicoes("p1");
        idle();
        confirm();
        assertNull(EditionQueries.findEdicaoByLeiAndParagrafo(realm, ID, "p1"));
        assertEquals("javascript:alertDeleted(p1);", page.getLastEvaluatedJavascript());
    }

    @Test
    public void commentIsDeletedAfterConfirmation() {
        bridge.salvarMarcacao("c1", "Ver a súmula", "Art. 1 Todos são iguais.");
        idle();
        bridge.deletarComentario("c1");
        idle();
        confirm();
        assertNull(EditionQueries.findEdicaoByLeiAndParagrafo(realm, ID, "c1"));
    }

    @Test
    public void pointIsAddedWithinTheFreeLimitAndRefusedPastIt() {
        bridge.adicionarPonto("p1", "Art. 1 Todos são iguais.");
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("Igualdade");
        confirm();
        SyncState ponto = NoteQueries.findNotesByLeiSortedByDate(realm, ID).get(0);
        assertEquals("Igualdade p1 Art. 1 Todos sao iguais.", ponto.getText() + " " + ponto.getExtra() + " " + ponto.getLabel());

        menu(R.id.lerlei_pontos);
        dialogView("dialogPontos").findViewById(R.id.btn_pontos_novo).performClick();
        assertEquals(1, PreferencesHelper.getAction(activity));

        realm.beginTransaction();
        for (int i = 0; i < 2; i++) {
            SyncState outro = new SyncState();
            outro.setLevel(ID);
            realm.copyToRealm(outro);
        }
        realm.commitTransaction();
        menu(R.id.lerlei_pontos);
        dialogView("dialogPontos").findViewById(R.id.btn_pontos_novo).performClick();
        assertEquals(0, PreferencesHelper.getAction(activity));
    }

    @Test
    public void articleIndexGoesToTheChosenArticle() {
        bridge.listarArtigos("Art. 1l31f4c1lArt. 2");
        idle();
        DialogFragment index = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LerLei.READER_TAG).getChildFragmentManager().findFragmentByTag("Sample Fragment");
        RecyclerView list = (RecyclerView) index.getView().findViewById(R.id.recyclerview_indice_rapido);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textview_indice_anchor).performClick();
        idle();
        assertEquals("javascript:irArtigo(\"Art. 2\",\"nulo\");", page.getLastEvaluatedJavascript());
    }

    @Test
    public void pdfIsWrittenFromTheGivenHtml() throws Exception {
        bridge.onPDFGeneratorStarted();
        Dialog progress = ShadowDialog.getLatestDialog();
        bridge.onPDFGeneratorProgressed("<html><head></head><body><div id=\"contentRoot\"><p class=\"paragrafo\">"
                + "Art. 1 <span class=\"m c1\">Todos</span> são iguais.</p></div></body></html>");
        idle();
        File[] pdfs = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        assertTrue(FileUtils.readFileToString(pdfs[0], "ISO-8859-1").startsWith("%PDF"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void menuCommandsReachThePage() {
        assertEquals("javascript:acor(\"c1\",\"c6\");", menu(R.id.lerlei_colorir));
        assertEquals("javascript:aplicarEdicoesSimples(\"negrito\");", menu(R.id.lerlei_negrito));
        assertEquals("javascript:aplicarEdicoesSimples(\"italico\");", menu(R.id.lerlei_italico));
        assertEquals("javascript:aplicarEdicoesSimples(\"sublinhado\");", menu(R.id.lerlei_sublinhado));
        assertEquals("javascript:retornarTextoOriginal();", menu(R.id.lerlei_texto_original));
        assertEquals("javascript:apagarEdicoesSelecao();", menu(R.id.lerlei_apagar_edicoes));
        assertEquals("javascript:getAllArtigos();", menu(R.id.lerlei_indice));
        assertEquals("javascript:ouvirSelecao();", menu(R.id.lerlei_ouvir_selecao));
        assertEquals("javascript:getAllParagraphsToAudioSequence();", menu(R.id.lerlei_ouvir_tudo));
        assertEquals("javascript:gerarPDF();", menu(R.id.lerlei_pdf));
    }

    @Test
    public void menuCommandsSwitchModesAndViews() {
        menu(R.id.lerlei_comentario);
        assertEquals(2, PreferencesHelper.getAction(activity));
        menu(R.id.lerlei_barra);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.framelayout_seekbar_scrollY).getVisibility());
        menu(R.id.lerlei_fonte);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linksOpenOnlyWithPro() {
        PreferencesHelper.setClickableLinks(activity, true);
        bridge.reloadPage();
        idle();
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/lei");
        assertNull(shadowOf(activity).getNextStartedActivity());
        menu(R.id.lerlei_links);
        assertTrue(PreferencesHelper.isClickableLinks(activity));

        VersaoPRO.setProEnabled(activity, true);
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/lei");
        assertEquals(BuscarOnline.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("javascript:toggleLinks(false);", menu(R.id.lerlei_links));
    }

    @Test
    public void readAloudSpeaksTheSelectedText() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        bridge.falarSelecao("Todos são iguais");
        assertEquals("Todos são iguais", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void chosenColourIsStoredAndApplied() throws Exception {
        menu(R.id.lerlei_cor_fundo);
        String cores = IOUtils.toString(activity.getAssets().open("cores.css"), "UTF-8");
        for (int i = 1; i <= 15; i++) {
            int cor = ((ColorDrawable) dialogView("cores").findViewWithTag("c" + i).getBackground()).getColor();
            assertTrue("c" + i, cores.contains(String.format(".c%d { background-color: #%06x; }", i, cor & 0xffffff)));
        }
        dialogView("cores").findViewById(R.id.c3).performClick();
        idle();
        assertEquals("c3", PreferencesHelper.getLastBackgroundColor(activity));
        assertEquals("javascript:acor(\"c3\",\"c6\");", page.getLastEvaluatedJavascript());
    }
}
