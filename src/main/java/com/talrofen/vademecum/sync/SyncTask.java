/*
 * Background sync that fetches Texto records from the remote API through Retrofit and normalizes
 * their titles and descriptions. It merges them into the default Realm in one transaction, then
 * reports a status code and the log builder to a DatabaseUpdateListener on the UI thread. Existing
 * texts that are still active get their fields refreshed. They keep their local categories only
 * when these hold "mycat_" and still match an active category. Inactive texts only have the local
 * ativo flag cleared, and unknown ids are inserted. status records which path the sync took.
 */
package com.talrofen.vademecum.sync;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talrofen.vademecum.Models.Categoria;
import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.Utils.TextoFileHelper;
import com.talrofen.vademecum.contracts.DatabaseUpdateListener;
import com.talrofen.vademecum.data.queries.ActiveEntryQueries;
import com.talrofen.vademecum.api.TextoApi;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import io.realm.RealmResults;
import io.realm.Realm;

import java.util.List;

/**
 * Baixa os textos do servidor e os persiste na base local
 */
public class SyncTask extends AsyncTask<String, String, StringBuilder> {

    /**
     * Values that syncTexts stores in status. STATUS_SERVER_ERROR equals HTTP 500 but is set for
     * any unsuccessful response.
     */
    public static int STATUS_EXCEPTION = 1;
    public static int STATUS_EMPTY = 2;
    public static int STATUS_SUCCESS = 3;
    public static int STATUS_SERVER_ERROR = 500;
    public static int STATUS_NONE = 0;
    /**
     * status starts at -1, which none of the constants match. An OK response with a null or empty
     * list sets it to STATUS_EMPTY.
     */
    private List<Texto> remoteTexts;
    boolean firstRun = true;
    Texto currentTexto ;
    RealmResults<Categoria> categories;
    /**
     * Returned by syncTexts and passed to the listener as the feedback string.
     */
    StringBuilder log = new StringBuilder();
    int count = 0;
    int status = -1;
    DatabaseUpdateListener listener;
    long startTime;

    /**
     * Opened by syncTexts on the worker thread and also read by matchesCategory, so
     * matchesCategory needs a sync in progress to have an open Realm.
     */
    Realm realm;

    public SyncTask(DatabaseUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    protected StringBuilder doInBackground(String... string) {
        return syncTexts(string);
    }

    private Gson gson;

    @Override
    protected void onPreExecute() {
        if(listener != null) {
            listener.onUpdateStarted();
        }
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        notifyProgress(progress);
    }

    @Override
    protected void onPostExecute(StringBuilder feedback) {
        notifyResult(feedback);
    }

    /**
     * Runs on the worker thread and ignores its varargs. Failures in the network call or in Realm
     * are caught below and still fall through to closing the Realm. The returned log is what
     * onPostExecute hands to the listener.
     */
    protected StringBuilder syncTexts(String... string){
        gson = new GsonBuilder().serializeNulls().create();
        startTime  = System.currentTimeMillis();
        Log.d("DataAtualizacao", startTime + " ");
        realm = Realm.getDefaultInstance();

        // The base URL comes from the vademecum.api.url system property, with a built-in default
        // when it is unset.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("vademecum.api.url", "https://lawtexts-api.example/"))
                .build();

        TextoApi api = retrofit.create(TextoApi.class);

        Response<List<Texto>> response;

        try {

            // execute() runs the call synchronously, which is allowed because doInBackground is
            // off the main thread. An I/O failure goes to the catch and sets STATUS_EXCEPTION.
            response = api.getTextos(0L).execute();

            // isSuccessful means an HTTP 2xx code. Any other code, not only 500, leads to
            // STATUS_SERVER_ERROR.
            if(response.isSuccessful() ){ // Response OK

                remoteTexts = response.body();

                if(remoteTexts != null && remoteTexts.size() >  0) {

                    // The incoming copies are normalized before any writes, so texts stored as new
                    // at realm.copyToRealm(remoteTexts.get(i)) already carry normalized fields.
                    for (int i = 0; i < remoteTexts.size(); i++) {

                        try {
                            remoteTexts.get(i).setTitulo_normalized(TextoFileHelper.normalizeText(remoteTexts.get(i).getTitulo()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {

                            remoteTexts.get(i).setDescricao_normalized(TextoFileHelper.normalizeText(remoteTexts.get(i).getDescricao()));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Every insert and update shares this one transaction, and commitTransaction
                    // runs only after each remote text has been handled.
                    realm.beginTransaction();

                    for (int i = 0; i < remoteTexts.size(); i++) {

                        // Looks up the local copy by id. The result is a managed object, so its
                        // setters write straight into the open transaction.
                        currentTexto = realm.where(Texto.class).equalTo("id", remoteTexts.get(i).getId()).findFirst();

                        if (currentTexto != null && currentTexto.isValid()) {

                            // Se ainda está ativo
                            if (remoteTexts.get(i).getAtivo() == 1) {

                                /*
                                Categoria própria e aplicável -> mantém as categorias locais
                                Caso contrário -> atualiza também as categorias
                                 */

                                if (currentTexto.getCategorias().contains("mycat_")) {
                                    // Both branches copy the same fields except setCategorias,
                                    // which only the else branch calls. Example: local categorias
                                    // "mycat_1,lei" with an active category "lei" matches, so
                                    // "mycat_1,lei" is kept; if no active category name occurs in
                                    // it, the server's categories replace it.
                                    if (matchesCategory(currentTexto)) {
                                        currentTexto.setTitulo(remoteTexts.get(i).getTitulo());
                                        // Normalized again right after setTitulo, so the stored
                                        // normalized title matches the title just copied.
                                        currentTexto.setTitulo_normalized(TextoFileHelper.normalizeText(currentTexto.getTitulo()));
                                        currentTexto.setDescricao(remoteTexts.get(i).getDescricao());
                                        currentTexto.setDescricao_normalized(TextoFileHelper.normalizeText(currentTexto.getDescricao()));
                                        currentTexto.setTags(remoteTexts.get(i).getTags());
                                        currentTexto.setUrl(remoteTexts.get(i).getUrl());
                                        currentTexto.setNumero(remoteTexts.get(i).getNumero());
                                        currentTexto.setVersao(remoteTexts.get(i).getVersao());
                                        currentTexto.setData_do_texto(remoteTexts.get(i).getData_do_texto());
                                        currentTexto.setAtivo(1);
                                        realm.copyToRealmOrUpdate(currentTexto);
                                    } else {
                                        currentTexto.setTitulo(remoteTexts.get(i).getTitulo());
                                        currentTexto.setTitulo_normalized(TextoFileHelper.normalizeText(currentTexto.getTitulo()));
                                        currentTexto.setDescricao(remoteTexts.get(i).getDescricao());
                                        currentTexto.setDescricao_normalized(TextoFileHelper.normalizeText(currentTexto.getDescricao()));
                                        currentTexto.setCategorias(remoteTexts.get(i).getCategorias());
                                        currentTexto.setTags(remoteTexts.get(i).getTags());
                                        currentTexto.setUrl(remoteTexts.get(i).getUrl());
                                        currentTexto.setNumero(remoteTexts.get(i).getNumero());
                                        currentTexto.setVersao(remoteTexts.get(i).getVersao());
                                        currentTexto.setData_do_texto(remoteTexts.get(i).getData_do_texto());
                                        currentTexto.setAtivo(1);
                                        realm.copyToRealmOrUpdate(currentTexto);
                                    }
                                } else {
                                    // Texts without "mycat_" in their categories always take the
                                    // server's categories.
                                    currentTexto.setTitulo(remoteTexts.get(i).getTitulo());
                                    currentTexto.setTitulo_normalized(TextoFileHelper.normalizeText(currentTexto.getTitulo()));
                                    currentTexto.setDescricao(remoteTexts.get(i).getDescricao());
                                    currentTexto.setDescricao_normalized(TextoFileHelper.normalizeText(currentTexto.getDescricao()));
                                    currentTexto.setCategorias(remoteTexts.get(i).getCategorias());
                                    currentTexto.setTags(remoteTexts.get(i).getTags());
                                    currentTexto.setUrl(remoteTexts.get(i).getUrl());
                                    currentTexto.setNumero(remoteTexts.get(i).getNumero());
                                    currentTexto.setVersao(remoteTexts.get(i).getVersao());
                                    currentTexto.setData_do_texto(remoteTexts.get(i).getData_do_texto());
                                    currentTexto.setAtivo(1);
                                    realm.copyToRealmOrUpdate(currentTexto);
                                }

                            } else { // Se está INATIVO

                                // Only ativo changes; title, description, categories and the other
                                // fields stay as stored locally.
                                currentTexto.setAtivo(0);

                            }

                        } else {

                            // Ids not found locally are inserted whole, already normalized,
                            // whatever their ativo value.
                            realm.copyToRealm(remoteTexts.get(i));

                        }

                    }

                    realm.commitTransaction();

                    // Set only after the commit succeeds, so an exception inside the loop leaves
                    // STATUS_EXCEPTION instead.
                    status = STATUS_SUCCESS;

                } else {

                    status = STATUS_EMPTY;
                }
            } else { // Unsuccessful Response From Server

                status = STATUS_SERVER_ERROR;

            }
        } catch (Exception e) {

            status = STATUS_EXCEPTION;

            e.printStackTrace();

        }

        // The Realm is opened before the try, so this check closes it on the success, empty,
        // server-error and exception paths alike.
        if(realm!= null && !realm.isClosed()){
            realm.close();
        }

        return log;

    }

    /**
     * Needs three progress values. A null listener means progress and the final result are
     * dropped.
     */
    protected void notifyProgress(String... progress) {
        if(listener != null) {
            listener.onUpdateProgress(progress[0], progress[1], progress[2]);
        }
    }

    /**
     * Reads status on the UI thread after doInBackground has returned, so it holds the value the
     * sync last set.
     */
    protected void notifyResult(StringBuilder feedback) {
        if(listener != null) {
            listener.onUpdateFinished(status, feedback.toString());
        }
    }

    /**
     * Reloads the active categories from realm on each call. Returns true at the first one whose
     * name is a substring of the text's categorias string, otherwise false. An empty category list
     * gives false, and "lei" would also match inside "leis".
     */
    public boolean matchesCategory(Texto texto){
        categories = ActiveEntryQueries.findActiveOrderedByOrdem(realm);
        for(int i = 0; i < categories.size(); i++){
            if(texto.getCategorias().contains(categories.get(i).getCategoria())){
                return true;
            }
        }
        return false;
    }

}
