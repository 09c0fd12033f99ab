/*
 * Robolectric tests for TextListFragment hosted in MainActivity, run against the default Realm.
 * setUp wipes the html folder and every Texto row, then seeds five texts whose flags give each
 * list category a known answer. show() swaps in a fragment for one category and idles the main
 * looper so its list is bound; row(), option() and confirm() then drive its rows, its options
 * sheet and its confirmation dialogs. download() and the two download tests stand a local
 * HttpServer or a closed port in for the network.
 */
package com.talrofen.vademecum.listagem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.talrofen.vademecum.Atividades.LerLei;
import com.talrofen.vademecum.Atividades.MainActivity;
import com.talrofen.vademecum.CustomView.ShortcutDialog;
import com.talrofen.vademecum.Models.Edicao;
import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.TextoFileHelper;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.adapters.TextoAdapter;
import com.talrofen.vademecum.data.queries.TextoQueries;
import com.talrofen.vademecum.storage.AppConstants;

import io.realm.Realm;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TextListFragmentTest {

    MainActivity activity;
    Realm realm;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears files left by earlier tests; otherwise a text saved by a download test would
        // count as downloaded and change the baixados list.
        FileUtils.deleteDirectory(new File(AppConstants.htmlDir));
        realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(Texto.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        // Arguments after the title are ativo, favorito, byUser, categories and last-opened time:
        // text 1 is active, favourite and opened, 2 is the user's own, 3 is hidden, 4 and 5 are
        // plain; only 1 and 4 get a file below.
        save(1, "Código Penal", 1, 1, 0, "[cat_cod]", 5L);
        save(2, "Meu Texto", 1, 0, 1, "[mycat_1]", 0L);
        save(3, "Lei Oculta", 0, 0, 0, "[cat_cod]", 0L);
        save(4, "Constituição Federal", 1, 0, 0, "[cat_const]", 0L);
        save(5, "Lei do Inquilinato", 1, 0, 0, "[cat_leisord]", 0L);
        FileUtils.write(new File(TextoFileHelper.getFilePath(1)), "<p>1</p>", "UTF-8");
        FileUtils.write(new File(TextoFileHelper.getFilePath(4)), "<p>4</p>", "UTF-8");
    }

    @After
    public void tearDown() {
        realm.close();
    }

    private void save(int id, String titulo, int ativo, int favorito, int byUser, String categorias, long aberto) {
        Texto texto = new Texto();
        texto.setId(id);
        texto.setTitulo(titulo);
        texto.setDescricao("");
        texto.setAtivo(ativo);
        texto.setFavorito(favorito);
        texto.setByUser(byUser);
        texto.setCategorias(categorias);
        texto.setData_da_ultima_vez_aberto(aberto);
        realm.beginTransaction();
        // copyToRealmOrUpdate replaces any row with the same primary key, so save can also
        // overwrite a seeded text.
        realm.copyToRealmOrUpdate(texto);
        realm.commitTransaction();
    }

    private TextListFragment show(String categoria) {
        Bundle args = new Bundle();
        args.putString("categoria", categoria);
        TextListFragment fragment = new TextListFragment();
        fragment.setArguments(args);
        activity.setCurrentFragment(fragment);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_main, fragment, "fragmentRunning").commitNow();
        // Idling runs what the fragment posted to the main thread, so the adapter and the recycler
        // rows are filled when show returns.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private List<Integer> listed(TextListFragment fragment) {
        List<Integer> ids = new ArrayList<>();
        for (Texto texto : fragment.adapter.textos) {
            ids.add(texto.getId());
        }
        return ids;
    }

    @Test
    public void eachCategoryListsItsTexts() {
        // Traced through the seed: the empty category lists every active text (1, 2, 4, 5, not the
        // hidden 3); favoritos gives 1, baixados the two with files, meustextos the byUser text 2,
        // Leis Ocultadas the inactive 3, and recentes 1, the only one opened; cat_cod gives 1
        // alone because 3, also in cat_cod, is hidden.
        assertEquals(Arrays.asList(1, 2, 4, 5), listed(show("")));
        assertEquals(Arrays.asList(1), listed(show("favoritos")));
        assertEquals(Arrays.asList(1, 4), listed(show("baixados")));
        assertEquals(Arrays.asList(2), listed(show("meustextos")));
        assertEquals(Arrays.asList(3), listed(show("Leis Ocultadas")));
        assertEquals(Arrays.asList(1), listed(show("recentes")));
        assertEquals(Arrays.asList(1), listed(show("cat_cod")));
        assertEquals(Arrays.asList(2), listed(show("mycat_1")));
    }

    private TextoAdapter.TextoViewHolder row(TextListFragment fragment, int position) {
        return (TextoAdapter.TextoViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Taps the row of a list of one text and hands the web view client the page script's answer,
     * an empty document: Robolectric's web view loads no page.
     */
    private TextListFragment download(String url) throws Exception {
        realm.beginTransaction();
        // Text 5 is the only active text in cat_leisord, so it is row 0 of the list shown next.
        TextoQueries.findTextoById(realm, 5).setUrl(url);
        realm.commitTransaction();
        TextListFragment fragment = show("cat_leisord");
        // Makes the fragment's AsyncTasks run on the calling thread, so the download has finished
        // when the callback below returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        row(fragment, 0).conteudo.performClick();
        // Text 5 has no file, so the tap loads its url into the fragment's web view instead of
        // opening the reader.
        assertEquals(url, shadowOf(fragment.webView).getLastLoadedUrl());
        shadowOf(fragment.webView).getWebViewClient().shouldOverrideUrlLoading(fragment.webView,
                "source://" + URLEncoder.encode("<html><head></head><body></body></html>", "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void aDownloadedTextOpensTheReader() {
        // Row 0 of the full list is text 1, which has a file, so the tap starts LerLei with its
        // id.
        row(show(""), 0).conteudo.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LerLei.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id", 0));
    }

    @Test
    public void anUndownloadedTextIsDownloadedFormattedAndMarked() throws Exception {
        String article = "Art. 1º A locação de imóvel urbano regula-se pelo disposto nesta lei";
        byte[] served = ("<html><body><h1>Lei do Inquilinato</h1><p>" + article
                + "</p><p>Texto <u>.</u> <u>sublinhado</u></p></body></html>").getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, served.length);
            exchange.getResponseBody().write(served);
            exchange.close();
        });
        server.start();
        try {
            TextListFragment fragment = download("http://127.0.0.1:" + server.getAddress().getPort() + "/lei.html");
            Document page = Jsoup.parse(new File(TextoFileHelper.getFilePath(5)), "UTF-8");
            // The saved page is reformatted: the first paragraph gets id p1 and class paragrafo,
            // the article becomes p2 with the extra class indice and its first 40 characters,
            // trimmed, as name, and the underline holding only a dot is dropped, leaving
            // sublinhado as the only underlined text.
            assertEquals("p1", page.select("p").get(0).id());
            assertEquals("paragrafo", page.select("p").get(0).className());
            assertEquals("paragrafo indice", page.select("#p2").attr("class"));
            assertEquals(article.substring(0, 40).trim(), page.select("#p2").attr("name"));
            assertEquals("sublinhado", page.select("u").text());
            assertEquals(R.drawable.checked, shadowOf(row(fragment, 0).baixada.getDrawable()).getCreatedFromResId());
            assertTrue(row(fragment, 0).dataAtualizado.getText().toString().startsWith("Baixado/Atualizado em: "));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUnreachableUrlGivesTheErrorDialog() throws Exception {
        // Binding port 0 and closing at once leaves a free port with nothing listening, so the
        // download's connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        download("http://127.0.0.1:" + port + "/lei.html");
        assertNotNull(inDialog("Erros"));
        // The error dialog names the text and appends the hint in brackets, and no file is written
        // for text 5.
        assertNotNull(inDialog("Lei do Inquilinato[Habilite o Wifi/Dados]"));
        assertTrue(!new File(TextoFileHelper.getFilePath(5)).exists());
    }

    @Test
    public void theStarTogglesTheFavouriteOfAHiddenTextToo() {
        row(show("Leis Ocultadas"), 0).favorito.performClick();
        assertEquals(1, TextoQueries.findTextoById(realm, 3).getFavorito());
    }

    @Test
    public void aRowBoundToAnotherTextShowsOnlyThatTextsUpdateDate() {
        realm.beginTransaction();
        TextoQueries.findTextoById(realm, 1).setData_atualizado(5L);
        realm.commitTransaction();
        TextListFragment fragment = show("");
        assertTrue(row(fragment, 0).dataAtualizado.getText().toString().startsWith("Baixado/Atualizado em: "));
        option(fragment, "Ocultar / Reexibir");
        // Hiding text 1 drops it from the list, so row 0 is bound to text 2, which has no update
        // date; the line must be emptied, not kept from text 1.
        assertEquals(2, (int) listed(fragment).get(0));
        assertEquals("", row(fragment, 0).dataAtualizado.getText().toString());
    }

    private View inDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case, so part
        // of a title is enough; only the latest dialog is searched.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private void option(TextListFragment fragment, String title) {
        // The row's menu opens the options sheet, whose rows are text views titled by their menu
        // items.
        row(fragment, 0).menu.performClick();
        inDialog(title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the newest dialog, which must be an AlertDialog, then runs
     * what the press posted.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachOptionOfTheSheetDoesItsJob() throws Exception {
        Edicao edicao = new Edicao();
        edicao.setLeiID(1);
        edicao.setParagrafo("p1");
        realm.beginTransaction();
        realm.copyToRealm(edicao);
        realm.commitTransaction();
        realm.beginTransaction();
        TextoQueries.findTextoById(realm, 1).setUrl("http://127.0.0.1:1/lei.html");
        realm.commitTransaction();
        TextListFragment fragment = show("cat_cod");

        option(fragment, "Atualizar");
        assertEquals("http://127.0.0.1:1/lei.html", shadowOf(fragment.webView).getLastLoadedUrl());

        option(fragment, "Editar Categorias");
        DialogFragment categories = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("EditarTextoCategorias");
        // Ticking Constituições puts cat_const ahead of the existing cat_cod in the saved list.
        inDialog("Constituições").performClick();
        categories.getView().findViewById(R.id.editarcategoria_dialogfragment_salvar).performClick();
        assertEquals("[cat_const, cat_cod]", TextoQueries.findTextoById(realm, 1).getCategorias());

        option(fragment, "Apagar Edições");
        confirm();
        assertEquals(0, realm.where(Edicao.class).findAll().size());

        option(fragment, "Deletar Arquivo");
        confirm();
        assertTrue(!TextoFileHelper.hasCachedFile(1));

        // Hiding comes last because it takes text 1 out of the cat_cod list and off row 0, which
        // the earlier options act on.
        option(fragment, "Ocultar / Reexibir");
        assertEquals(0, TextoQueries.findTextoById(realm, 1).getAtivo());
    }

    @Test
    public void withoutProTheShortcutIsRefused() {
        option(show(""), "Criar Atalho");
        ShortcutDialog shortcut = (ShortcutDialog) activity.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        shortcut.getView().findViewById(R.id.criaratalho_dialogfragment_salvar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(inDialog("Recurso Exclusivo"));
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            assertTrue(!"com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()));
        }
    }

    @Test
    public void theFirstRunTourEndsWithItsFlagCleared() {
        show("");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Each pass taps the first child of the view added last to the decor view, the overlay on
        // top, to move the tour on; five taps run it to its end.
        for (int step = 0; step < 5; step++) {
            ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!PreferencesHelper.isFirstTimeTutorial(activity));
    }
}
