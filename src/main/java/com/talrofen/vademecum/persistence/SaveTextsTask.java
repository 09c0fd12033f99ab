/*
 * Background task that parses the JSON array of Texto given at construction, fills in each text's
 * normalized title and description, and writes the whole list to the default Realm in one
 * transaction. doInBackground ignores its varargs and works only on the stored json. On the UI
 * thread the listener hears when saving starts, each progress pair and the finish. onPreExecute
 * calls the listener without a null check, so the listener must be non-null.
 */
package com.talrofen.vademecum.persistence;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.Utils.TextoFileHelper;
import com.talrofen.vademecum.contracts.SaveTextsListener;

import io.realm.Realm;

import java.util.List;

public class SaveTextsTask extends AsyncTask<String, String, String> {
    TypeToken<List<Texto>> typeToken;
    List<Texto> texts;
    Realm realm;
    Gson gson;
    String json;


    public SaveTextsTask(SaveTextsListener listener, String json){
        this.json = json;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... string) {
        return normalizeAndSave(string);
    }

    SaveTextsListener listener;

    @Override
    protected void onPreExecute() {listener.onSaveStarted();}

    @Override
    protected void onProgressUpdate(String... progress) {
        notifyProgress(progress);
    }

    @Override
    protected void onPostExecute(String feedback) {
        notifyFinished(feedback);
    }

    @Override
    protected void onCancelled(String feedback) {
        handleCancel(feedback);
    }

    /**
     * Left empty, so after a cancel the listener gets no onSaveFinished, unless a subclass overrides
     * this.
     */
    protected void handleCancel(String feedback) {
    }

    /**
     * A normalization failure on one field is printed and skipped, so that text is still saved
     * with whatever fields it has. copyToRealmOrUpdate inserts new ids and overwrites the records
     * whose ids already exist.
     */
    protected String normalizeAndSave(String... string){

        realm = Realm.getDefaultInstance();
        gson = new Gson();

        typeToken = new TypeToken<List<Texto>>(){};

        texts = gson.fromJson(json, typeToken.getType());

        for (int i = 0; i < texts.size(); i++) {

            try {
                texts.get(i).setTitulo_normalized(TextoFileHelper.normalizeText(texts.get(i).getTitulo()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                texts.get(i).setDescricao_normalized(TextoFileHelper.normalizeText(texts.get(i).getDescricao()));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(texts);
        realm.commitTransaction();
        realm.close();

        // The feedback passed on to onPostExecute is always null, and notifyFinished does not read
        // it.
        return null;
    }

    /**
     * Needs at least two progress values. With fewer, progress[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    protected void notifyProgress(String... progress) {
        listener.onSaveProgress(progress[0], progress[1]);
    }

    protected void notifyFinished(String feedback) {
        listener.onSaveFinished();

    }

}
