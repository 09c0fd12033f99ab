/*
 * Robolectric tests for the settings screen's database update and law package download buttons.
 * Each update test seeds the default Realm, starts a local TextsApiServer over a data file, and
 * publishes its url in the vademecum.api.url system property, which the app reads as its API base.
 * The test then clicks the button and idles the main looper. AsyncTasks run inline, so the network
 * work finishes inside the click. Outcomes are read from Realm, from preferences, from text found
 * anywhere in the window, or from the latest dialog's message. close() releases the Realm, the
 * server and the property so that no test leaks into the next.
 */
package com.talrofen.vademecum.Atividades.Configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrofen.vademecum.Models.Categoria;
import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import io.realm.Realm;
import textsapi.TextsApiServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigGeraisUpdateTest {

    /**
     * Opened once per test instance. It is used both to seed texts and to read them back, and it
     * is closed in close().
     */
    private final Realm realm = Realm.getDefaultInstance();
    private TextsApiServer server;
    private ConfigGerais activity;

    @Before
    public void runTasksInPlace() {
        // Running each AsyncTask on the calling thread makes the background update finish
        // synchronously within performClick, so the idle that follows delivers its results to the
        // UI.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void close() {
        realm.close();
        if (server != null) server.stop();
        System.clearProperty("vademecum.api.url");
    }

    private void serve(String dataFile) throws Exception {
        server = new TextsApiServer(0, new File(dataFile));
        // Must be set before click() creates the activity, so the update request goes to this
        // local server.
        System.setProperty("vademecum.api.url", server.url());
    }

    private void click(int id) {
        // Reuses the current activity across clicks so repeated clicks hit the same screen, as the
        // thirty-minute test needs; setting activity to null forces a new one.
        activity = activity != null ? activity : Robolectric.buildActivity(ConfigGerais.class).setup().get();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text matches exactly. Searching the
     * decor view lets text shown anywhere in the window count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void assertSnackbar(String text) {
        assertTrue(text, shows(activity.getWindow().getDecorView(), text));
    }

    private void assertDialog(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Reads the framework message view, so this works for dialogs that show their text as a
        // standard message.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    private void store(int id, String titulo, String categorias) {
        Texto texto = new Texto();
        texto.setId(id);
        texto.setTitulo(titulo);
        texto.setCategorias(categorias);
        // Seeds each text as active at version 1, a baseline the served data can override; text 2
        // is expected at version 2 after the sync.
        texto.setAtivo(1);
        texto.setVersao(1);
        realm.beginTransaction();
        realm.copyToRealm(texto);
        realm.commitTransaction();
    }

    private Texto texto(int id) {
        return realm.where(Texto.class).equalTo("id", id).findFirst();
    }

    @Test
    public void syncMergesTheServedTextsAndStoresTheUpdateTime() throws Exception {
        serve(TextsApiServer.DATA_FILE);
        Categoria category = new Categoria();
        category.setTitulo("Estudo");
        category.setCategoria("mycat_Estudo");
        category.setId("e");
        category.setAtivo(true);
        realm.beginTransaction();
        realm.copyToRealm(category);
        realm.commitTransaction();
        // Text 1 holds a user category with no stored Categoria, while text 2 holds mycat_Estudo,
        // which is saved above. After the sync only text 2 keeps its user category.
        store(1, "Constituição", "[mycat_Antiga]");
        store(2, "Código Civil", "[cat_cod, mycat_Estudo]");
        store(7, "CLT", "[cat_decl]");

        click(R.id.btn_configgerais_atualizarbancodedados);

        assertEquals("Constituição Federal", texto(1).getTitulo());
        assertEquals("[cat_const]", texto(1).getCategorias());
        assertEquals(2, texto(2).getVersao());
        assertEquals("[cat_cod, mycat_Estudo]", texto(2).getCategorias());
        // Text 7 is deactivated but keeps its title, so the sync changes its flag without
        // replacing the record.
        assertEquals(0, texto(7).getAtivo());
        assertEquals("CLT", texto(7).getTitulo());
        assertEquals("Lei do Inquilinato", texto(11).getTitulo());
        // The merge also fills in a lowercased normalized title for new texts.
        assertEquals("lei do inquilinato", texto(11).getTitulo_normalized());
        assertNotNull(texto(12));
        assertTrue(PreferencesHelper.getLastDatabaseUpdate(activity) > 0);
        assertTrue(((TextView) activity.findViewById(R.id.textview_ultima_atualizacao_data)).getText()
                .toString().startsWith("Última atualização: "));
        assertSnackbar("O banco de dados de legislação foi atualizado com sucesso");
    }

    @Test
    public void serverErrorAndUnreachableServerShowTheFailure() throws Exception {
        // A data file the server has no content for is expected to yield a server error; the
        // stored update time stays 0 on failure.
        serve("stubs/textsapi/missing.json");
        click(R.id.btn_configgerais_atualizarbancodedados);
        assertSnackbar("Falha na comunicação com o servidor");
        assertEquals(0, PreferencesHelper.getLastDatabaseUpdate(activity));

        // Clearing activity makes click() build a new screen, so the second snackbar check cannot
        // match text left over from the first.
        activity = null;
        server.stop();
        // With the server stopped, the request cannot connect, yet it must show the same failure
        // text.
        click(R.id.btn_configgerais_atualizarbancodedados);
        assertSnackbar("Falha na comunicação com o servidor");
    }

    @Test
    public void anotherUpdateWithinThirtyMinutesIsRefused() throws Exception {
        serve(TextsApiServer.DATA_FILE);
        click(R.id.btn_configgerais_atualizarbancodedados);
        long firstUpdate = PreferencesHelper.getLastDatabaseUpdate(activity);

        // The second click comes right after a successful update, inside the thirty-minute window,
        // so a dialog refuses it and the stored time is unchanged.
        click(R.id.btn_configgerais_atualizarbancodedados);

        assertDialog("Você deve aguardar no mínimo 30 minutos entre as atualizações.");
        assertEquals(firstUpdate, PreferencesHelper.getLastDatabaseUpdate(activity));
    }

    @Test
    public void packageNeedsTheTermsAndSpaceThenEndsInItsErrorPath() {
        click(R.id.btn_configgerais_transferir_pacote_de_leis);
        // Without the terms checkbox ticked, the download stops at this dialog before any space
        // check.
        assertDialog("Para o download do pacote, você deve ler e aceitar os termos acima.");

        activity.findViewById(R.id.checkbox_configerais_termos_pacote).performClick();
        File storage = Environment.getExternalStorageDirectory();
        // Registers disk stats with few available blocks, which falls below the 150MB the download
        // requires.
        ShadowStatFs.registerStats(storage, 1000, 10, 10);
        click(R.id.btn_configgerais_transferir_pacote_de_leis);
        assertDialog("Libere no mínimo 150MB de espaço na sua memória interna, para garantir espaço para leis e futuras atualizações");

        // With ample space, and no API address set in this test, the download goes on and ends in
        // its generic error dialog.
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        click(R.id.btn_configgerais_transferir_pacote_de_leis);
        assertDialog("Ocorreu um erro desconhecido, tente novamente");
    }
}
