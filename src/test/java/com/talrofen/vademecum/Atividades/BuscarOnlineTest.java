package com.talrofen.vademecum.Atividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.data.queries.TextoQueries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class BuscarOnlineTest {

    /**
     * A uses http with .htm and B uses https with .html, so both forms must be accepted as
     * results.
     */
    private static final String A = "http://www.planalto.gov.br/ccivil_03/leis/l8078.htm";
    private static final String B = "https://www.planalto.gov.br/ccivil_03/leis/l11340.html";

    /**
     * Built by each test, or by searchWithTwoResults, before it is used.
     */
    private BuscarOnline activity;

    /**
     * Reads the text of the newest dialog through the platform's android.R.id.message view.
     */
    private String lastDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private WebView webView() {
        return (WebView) activity.findViewById(R.id.webview_buscar_lei_resultado);
    }

    private void search(String query, boolean terms) {
        ((EditText) activity.findViewById(R.id.edittext_buscar_leis_query)).setText(query);
        ((CheckBox) activity.findViewById(R.id.checkbox_busca_planalto)).setChecked(terms);
        // The click handler validates the form, so each call either shows a dialog or loads the
        // search.
        activity.findViewById(R.id.btn_buscar_leis).performClick();
    }

    /** What the search page's script does once the page has loaded: hands its HTML back. */
    private void pageSource(String body) throws Exception {
        String html = "<html><body>" + body + "</body></html>";
        // Calls the activity's own WebViewClient directly with the test web view.
        shadowOf(webView()).getWebViewClient()
                .shouldOverrideUrlLoading(webView(), "source://" + URLEncoder.encode(html, "UTF-8"));
    }

    /**
     * Counter text is current/total, for example "1/2" on the first of two results.
     */
    private String counter() {
        return ((TextView) activity.findViewById(R.id.txt_buscar_leis_resultado_quantidade)).getText().toString();
    }

    private void searchWithTwoResults() throws Exception {
        activity = Robolectric.buildActivity(BuscarOnline.class).setup().get();
        search("consumidor", true);
        // A and B each appear twice (B once inside a span and once within text), alongside a link
        // on another host and a PDF on the same host; only A then B should remain.
        pageSource("<h1>Resultados</h1><p>" + A + "</p><div><span>" + B + "</span></div><p>" + A + "</p>"
                + "<p>http://example.org/lei.htm</p><p>http://www.planalto.gov.br/lei.pdf</p>"
                + "<p>veja " + B + "</p>");
    }

    @Test
    public void searchNeedsThreeLettersAndTheTermsTicked() {
        activity = Robolectric.buildActivity(BuscarOnline.class).setup().get();
        // Two letters are rejected with the three-letter minimum message, even with the terms
        // ticked.
        search("ab", true);
        assertTrue(lastDialogMessage().contains("mínimo 3 letras"));
        // A long enough query with the terms unticked gets the terms message instead.
        search("código", false);
        assertTrue(lastDialogMessage().contains("aceitar o termo"));
        search("código", true);
        // The accepted query is URL-encoded into the loaded URL: "código" becomes c%C3%B3digo, the
        // UTF-8 bytes of ó.
        assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("q=c%C3%B3digo"));
    }

    @Test
    public void resultsAreThePlanaltoPagesOfTheSearchPageInOrderOnceEach() throws Exception {
        searchWithTwoResults();
        // Two distinct results, with the first shown: the counter reads 1/2 and the web view has
        // moved on to A itself.
        assertEquals("1/2", counter());
        assertEquals(A, shadowOf(webView()).getLastLoadedUrl());
        // The result panel replaces the search-terms panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_buscar_leis_resultado).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_buscar_leis_termosbusca).getVisibility());
    }

    @Test
    public void aPageWithoutResultsSaysSo() throws Exception {
        activity = Robolectric.buildActivity(BuscarOnline.class).setup().get();
        search("consumidor", true);
        // A page whose only link is on another host yields no results, so a dialog says so and the
        // terms panel stays visible.
        pageSource("<p>http://example.org/lei.htm</p>");
        assertTrue(lastDialogMessage().contains("Não foram encontrados resultados"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_buscar_leis_termosbusca).getVisibility());
    }

    @Test
    public void previousAndNextStopAtTheEnds() throws Exception {
        searchWithTwoResults();
        // Previous on the first result does nothing, and the counter stays at 1/2.
        activity.findViewById(R.id.imagebutton_busca_leis_resultado_anterior).performClick();
        assertEquals("1/2", counter());
        // Next twice from the first result stops at the last: 2/2 with B loaded, with no third
        // page and no wrap back to A.
        activity.findViewById(R.id.imagebutton_busca_leis_resultado_proximo).performClick();
        activity.findViewById(R.id.imagebutton_busca_leis_resultado_proximo).performClick();
        assertEquals("2/2", counter());
        assertEquals(B, shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void saveChecksTheFormThenStoresAUserTextThatMyTextsLists() throws Exception {
        searchWithTwoResults();
        // Continue opens the save form for the result being shown, which is A.
        activity.findViewById(R.id.button_resultado_continuar).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_buscar_leis_finalizacao).getVisibility());
        Realm realm = Realm.getDefaultInstance();

        ((EditText) activity.findViewById(R.id.edittext_buscar_leis_finalizacao_descricao)).setText("Código de Defesa do Consumidor");
        ((EditText) activity.findViewById(R.id.edittext_buscar_leis_finalizacao_numero)).setText("1.234");
        // With the title empty and "1.234" as the number, saving must fail, naming both problems
        // in one dialog.
        activity.findViewById(R.id.button_finalizacao_salvar).performClick();
        assertTrue(lastDialogMessage().contains("2 caracteres para o título"));
        assertTrue(lastDialogMessage().contains("número válido"));
        // Nothing is stored after a rejected form.
        assertEquals(0, TextoQueries.findTextosByUser(realm).size());

        ((EditText) activity.findViewById(R.id.edittext_buscar_leis_finalizacao_titulo)).setText("CDC");
        ((EditText) activity.findViewById(R.id.edittext_buscar_leis_finalizacao_numero)).setText("8078");
        // "CDC" has at least 2 characters and 8078 is a plain integer; the compilado option is
        // chosen before saving.
        activity.findViewById(R.id.rdbutton_buscar_leis_compilado).performClick();
        activity.findViewById(R.id.button_finalizacao_salvar).performClick();
        // The success dialog points to the Meus Textos list.
        assertTrue(lastDialogMessage().contains("Meus Textos"));

        List<Texto> meusTextos = TextoQueries.findTextosByUser(realm);
        // Exactly one user text is saved, with its title, the number parsed to 8078, versao 1 for
        // compilado, and the URL of the result shown when Continue was pressed.
        assertEquals(1, meusTextos.size());
        Texto texto = meusTextos.get(0);
        assertEquals("CDC", texto.getTitulo());
        assertEquals(8078, texto.getNumero());
        assertEquals(1, texto.getVersao());
        assertEquals(A, texto.getUrl());
        realm.close();
    }

    @Test
    public void aLinkFromTheReaderOpensStraightOnTheResult() {
        // A "url" extra skips the search, so the activity starts on the result panel with that
        // single page and a counter of 1/1.
        Intent intent = new Intent().putExtra("url", B);
        activity = Robolectric.buildActivity(BuscarOnline.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_buscar_leis_resultado).getVisibility());
        assertEquals(B, shadowOf(webView()).getLastLoadedUrl());
        assertEquals("1/1", counter());
    }
}
