/*
 * Robolectric tests for the LerLei law reader. Before each test a Texto with id 7 is saved and its
 * HTML is written to the file path the app loads. The activity is then built with that id as an
 * extra, the looper is idled, and the JavaScript bridge registered as "TalroFen" is taken from the
 * shadow WebView. Tests play the page's side by calling bridge methods as the page script would.
 * They play the user's side through menu items, dialog buttons and list rows. They then check the
 * last evaluated JavaScript, Realm queries, preferences, dialogs, started activities and window
 * flags.
 */
package com.talrofen.vademecum.Atividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.talrofen.vademecum.Models.Ponto;
import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.TextoFileHelper;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.Utils.WebViewBridge;
import com.talrofen.vademecum.data.queries.EditionQueries;
import com.talrofen.vademecum.data.queries.PontoQueries;
import com.talrofen.vademecum.data.queries.TextoQueries;
import com.talrofen.vademecum.preferences.PreferenceKey;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class LerLeiTest {

    /**
     * Shared by the saved Texto, its file path, the intent extra and every query.
     */
    private static final int ID = 7;
    private final Realm realm = Realm.getDefaultInstance();
    private ActivityController<LerLei> controller;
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
        File file = new File(TextoFileHelper.getFilePath(ID));
        file.getParentFile().mkdirs();
        // The HTML spans several lines and carries a paragraph with id p1; the first test compares
        // it with a one-line file.
        FileUtils.writeStringToFile(file, "<html>\n<head></head>\n<body>\n<p id=\"p1\" class=\"paragrafo indice\" name=\"Art. 1\""
                + " onclick=\"pc(this)\">Art. 1 Todos são iguais.</p>\n</body>\n</html>", "UTF-8");
        // The controller is kept so a test can recreate the activity as a rotation would.
        controller = Robolectric.buildActivity(LerLei.class, new Intent().putExtra("id", ID)).setup();
        activity = controller.get();
        idle();
        webView = (WebView) activity.findViewById(R.id.webview_lei);
        page = shadowOf(webView);
        // The bridge object the activity exposed to the page; tests call it directly to simulate
        // page callbacks.
        bridge = (WebViewBridge) page.getJavascriptInterface("TalroFen");
    }

    @After
    public void close() {
        realm.close();
    }

    private static void idle() {
        // idleFor also runs work posted with a delay of up to one second, not only tasks that are
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String menu(int item) {
        shadowOf(activity).clickMenuItem(item);
        idle();
        // Returns the JavaScript the menu action sent, so tests compare exact command strings.
        return page.getLastEvaluatedJavascript();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static EditText editText(View view) {
        // Depth-first search for the first EditText, for dialogs whose input field is not looked
        // up by id.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private View dialogView(String tag) {
        // The fragment's own view holds the layout with the ids the tests click, rather than the
        // dialog window.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void opensDownloadedTextWithItsPageAndSendsItsEdits() throws Exception {
        String html = page.getLastLoadDataWithBaseURL().data;
        // The loaded page wraps the file's body content in a contentRoot div.
        assertTrue(html.contains("<div id='contentRoot'>") && html.contains("Art. 1 Todos são iguais."));

        bridge.onTextoLoaded();
        idle();
        // With no stored edits, the page receives an empty array in bigLoad.
        assertEquals("javascript:bigLoad(\"[]\",false);", page.getLastEvaluatedJavascript());
        bridge.onMarcacoesLoadStarted();
        bridge.onMarcacoesLoadFinished("");
        idle();
        // The WebView is expected to be visible only once the markings load has both started and
        // finished.
        assertEquals(View.VISIBLE, webView.getVisibility());

        // A file on one line keeps what follows its body tag.
        FileUtils.writeStringToFile(new File(TextoFileHelper.getFilePath(ID)), "<html><head></head><body class=\"lei\">"
                + "<p id=\"p1\">Art. 1 Todos são iguais.</p></body></html>", "UTF-8");
        // Built against the rewritten file, so this activity loads the one-line version.
        LerLei oneLine = Robolectric.buildActivity(LerLei.class, new Intent().putExtra("id", ID)).setup().get();
        idle();
        html = shadowOf((WebView) oneLine.findViewById(R.id.webview_lei)).getLastLoadDataWithBaseURL().data;
        // The body's class attribute is dropped, and the content is placed inside contentRoot and
        // followed by a link tag.
        assertTrue(html.contains("<body><div id='contentRoot'><p id=\"p1\">Art. 1 Todos são iguais.</p><link"));
    }

    @Test
    public void markingIsSavedAndSelectionEditsDeleted() {
        // Stores a marking for paragraph p1 with its text; reloading through onTextoLoaded must
        // return both in the bigLoad payload.
        bridge.salvarMarcacao("p1", "m 0 6 c1 m 0 6 l c6", "Art. 1 Todos são iguais.");
        idle();
        bridge.onTextoLoaded();
        idle();
        assertTrue(page.getLastEvaluatedJavascript().matches(
                "javascript:bigLoad\\(\"\\[.*m 0 6 c1 m 0 6 l c6.*Art\\. 1 Todos são iguais\\..*\\]\",false\\);"));

        // Removal asks for confirmation first; only after confirm() is the edit gone and
        // alertDeleted sent for that paragraph.
        bridge.removerEdicoes("p1");
        idle();
        confirm();
        assertNull(EditionQueries.findEdicaoByLeiAndParagrafo(realm, ID, "p1"));
        assertEquals("javascript:alertDeleted(\"p1\");", page.getLastEvaluatedJavascript());

        bridge.salvarMarcacao("p2", "m 0 6 c1", "Art. 2");
        bridge.salvarMarcacao("p3", "m 0 6 c1", "Art. 3");
        idle();
        // A comma-separated id list removes several paragraphs' edits with a single confirmation.
        bridge.removerEdicoes("p2,p3");
        idle();
        confirm();
        assertNull(EditionQueries.findEdicaoByLeiAndParagrafo(realm, ID, "p2"));
        assertNull(EditionQueries.findEdicaoByLeiAndParagrafo(realm, ID, "p3"));
    }

    @Test
    public void commentIsStoredAsTypedAndDeletedAfterConfirmation() {
        // A comment is saved through the same call and comes back unchanged, accents included, in
        // the page payload.
        bridge.salvarMarcacao("c1", "Atenção: vale também para fatos já julgados", "Art. 1 Todos são iguais.");
        idle();
        bridge.onTextoLoaded();
        idle();
        assertTrue(page.getLastEvaluatedJavascript().contains("Atenção: vale também para fatos já julgados"));
        bridge.deletarComentario("c1");
        idle();
        confirm();
        assertNull(EditionQueries.findEdicaoByLeiAndParagrafo(realm, ID, "c1"));
    }

    /** The points dialog's "new" button, then a tap on the paragraph as rco.js's pc() answers it. */
    private void newPointByTap(String title) {
        menu(R.id.lerlei_pontos);
        // Opens the points dialog from the menu and presses its new button before the tap is
        // answered.
        dialogView("dialogPontos").findViewById(R.id.btn_pontos_novo).performClick();
        tapParagraph(title);
    }

    private void tapParagraph(String title) {
        // The tap is answered only while getAcao() returns 1; otherwise it is skipped, and the
        // fourth-point case relies on that.
        if (bridge.getAcao() == 1) {
            bridge.adicionarPonto("p1", "Art. 1 Todos são iguais.");
            // The title dialog's field is found by searching its window, then confirmed to save
            // the point.
            editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(title);
            confirm();
        }
    }

    @Test
    public void pointIsAddedWithinTheFreeLimitAndRefusedPastIt() {
        newPointByTap("Igualdade");
        Ponto ponto = PontoQueries.findPontosByLeiSortedByDate(realm, ID).get(0);
        // Title, paragraph id and identifier text are joined into one string so a single assertion
        // checks all three.
        assertEquals("Igualdade p1 Art. 1 Todos são iguais.", ponto.getTitulo() + " " + ponto.getParagrafo() + " " + ponto.getIdentificador());

        newPointByTap("Segundo");
        newPointByTap("Terceiro");
        // A tap without pressing new first; the count below shows it adds no point.
        tapParagraph("Quarto ponto");
        newPointByTap("Quarto ponto");
        // Past three points the new button shows the limit message, and no fourth point is stored.
        assertEquals(3, PontoQueries.findPontosByLeiSortedByDate(realm, ID).size());
        assertEquals("Você atingiu o limite de 3 pontos para está versão",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** Taps an entry of the quick index that the reader shows. */
    private void pickIndexEntry(int position) {
        // The quick index is a child fragment of the fragment tagged READER_TAG, found under the
        // tag "Sample Fragment".
        DialogFragment index = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LerLei.READER_TAG).getChildFragmentManager().findFragmentByTag("Sample Fragment");
        RecyclerView list = (RecyclerView) index.getView().findViewById(R.id.recyclerview_indice_rapido);
        // RecyclerView binds view holders only after measure and layout, so fixed 480 by 800
        // bounds make findViewHolderForAdapterPosition return a row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textview_indice_anchor).performClick();
        idle();
    }

    @Test
    public void aPointGoesToItsParagraph() {
        newPointByTap("Igualdade");
        menu(R.id.lerlei_pontos);
        RecyclerView list = (RecyclerView) dialogView("dialogPontos").findViewById(R.id.recyclerview_listagem_pontos);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textview_ponto_titulo).performClick();
        idle();
        // Tapping the point's title sends the page to its paragraph, p1.
        assertEquals("javascript:irParagrafo(\"p1\");", page.getLastEvaluatedJavascript());
    }

    @Test
    public void articleIndexGoesToTheChosenArticle() {
        // The list is passed in the form the page sends; picking entry 1 must send irArtigo with
        // the second article's name.
        bridge.listarArtigos("Art. 1l31f4c1lArt. 2");
        idle();
        pickIndexEntry(1);
        assertEquals("javascript:irArtigo(\"Art. 2\",\"nulo\");", page.getLastEvaluatedJavascript());

        // The index stays open through a rotation and then sends the new page to the entry.
        bridge.listarArtigos("Art. 1l31f4c1lArt. 2");
        idle();
        // recreate() destroys and rebuilds the activity, so the shadow is taken again from the new
        // WebView.
        activity = controller.recreate().get();
        idle();
        page = shadowOf((WebView) activity.findViewById(R.id.webview_lei));
        // The index must still be open after recreation, and its entry must reach the new page.
        pickIndexEntry(0);
        assertEquals("javascript:irArtigo(\"Art. 1\",\"nulo\");", page.getLastEvaluatedJavascript());
    }

    @Test
    public void pdfIsWrittenFromTheGivenHtml() throws Exception {
        bridge.onPDFGeneratorStarted();
        // The progress dialog shown at start is kept, so the test can check it is dismissed once
        // the PDF is written.
        Dialog progress = ShadowDialog.getLatestDialog();
        bridge.onPDFGeneratorProgressed("<html><head></head><body><div id=\"contentRoot\"><p class=\"paragrafo\">"
                + "Art. 1 <span class=\"m c1\">Todos</span> são iguais.</p></div></body></html>");
        idle();
        // The PDF is written to the root of external storage; exactly one file ending in .pdf must
        // appear there.
        File[] pdfs = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        // ISO-8859-1 maps each byte to one character, so the binary file reads without decoding
        // errors and its header can be checked.
        assertTrue(FileUtils.readFileToString(pdfs[0], "ISO-8859-1").startsWith("%PDF"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void menuCommandsReachThePage() {
        // Colouring sends acor with the stored background colour first, as the colour test at the
        // end shows with c3.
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
        // Comment mode is stored as action 2 in preferences.
        assertEquals(2, PreferencesHelper.getAction(activity));
        menu(R.id.lerlei_barra);
        // The bar menu item hides the scroll seek bar container.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.framelayout_seekbar_scrollY).getVisibility());
        menu(R.id.lerlei_fonte);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linksOpenOnlyWithPro() {
        // Links are switched on in preferences and the page reloaded, but without PRO a link click
        // starts no activity.
        PreferencesHelper.setClickableLinks(activity, true);
        bridge.reloadPage();
        idle();
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/lei");
        assertNull(shadowOf(activity).getNextStartedActivity());
        menu(R.id.lerlei_links);
        // Without PRO the links menu item leaves the setting on instead of switching it off.
        assertTrue(PreferencesHelper.isClickableLinks(activity));

        IInAppBillingService.addPurchase(activity, "talrofen_pagamento_unico_2016");
        VersaoPRO.revalidateProPurchase(activity);
        idle();
        // Once PRO is recorded, the same URL opens BuscarOnline, and the menu item sends
        // toggleLinks(false).
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/lei");
        assertEquals(BuscarOnline.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("javascript:toggleLinks(false);", menu(R.id.lerlei_links));
    }

    @Test
    public void theScreenStaysOnOnlyWithTheSetting() {
        // With default settings the keep-screen-on flag is set on the reader window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        activity.getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit()
                .putBoolean(PreferenceKey.ENABLED_TELAATIVA.value, false).commit();
        LerLei off = Robolectric.buildActivity(LerLei.class, new Intent().putExtra("id", ID)).setup().get();
        assertEquals(0, off.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void readAloudSpeaksTheSelectedText() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test reports a successful init itself, so the activity treats speech as ready before
        // the selection is spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        bridge.falarSelecao("Todos são iguais");
        assertEquals("Todos são iguais", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void chosenColourIsStoredAndApplied() {
        menu(R.id.lerlei_cor_fundo);
        // Picking c3 both stores it as the last background colour and reapplies it to the page
        // through acor.
        dialogView("cores").findViewById(R.id.c3).performClick();
        idle();
        assertEquals("c3", PreferencesHelper.getLastBackgroundColor(activity));
        assertEquals("javascript:acor(\"c3\",\"c6\");", page.getLastEvaluatedJavascript());
    }
}
