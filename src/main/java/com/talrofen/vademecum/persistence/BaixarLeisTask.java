/*
 * Downloads one zipped package of law texts from an address decrypted at runtime, extracts it into
 * AppConstants.htmlDir and stamps the update time of each Texto whose id matches an extracted file
 * name. The LawPackageListener is told when work starts, gets progress as percent-and-message
 * pairs, then gets either the integer result or a cancellation. The result is a status code. It is
 * 0 when the host can't be resolved, 1 for a non-200 reply, 2 for other failures and 3 when
 * extraction fails. Otherwise it is the number of archive entries, or -1 when no archive file was
 * found after the download.
 */
package com.talrofen.vademecum.persistence;

import android.os.AsyncTask;
import android.util.Log;

import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.Utils.ZipUtils;
import com.talrofen.vademecum.Utils.CryptoUtils;
import com.talrofen.vademecum.storage.AppConstants;
import com.talrofen.vademecum.data.queries.TextoQueries;
import com.talrofen.vademecum.contracts.LawPackageListener;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.io.FileUtils;

public class BaixarLeisTask extends AsyncTask<Integer, String, Integer> {

    /**
     * Kept as a field so onCancelled can disconnect it from the UI thread.
     */
    HttpURLConnection conexao = null;
    private net.lingala.zip4j.core.ZipFile zipFile;
    private List arquivos;
    private Texto texto;
    private boolean cancelado = false;
    LawPackageListener callback;
    Realm realm;

    /**
     * The listener must be non-null: every lifecycle method here calls it without a check.
     */
    public BaixarLeisTask(LawPackageListener callback) {

        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {

        callback.onDownloadStarted();
    }

    protected Integer doInBackground(Integer... integers) {

        realm = Realm.getDefaultInstance();

        // The output folder is created when missing, since both the zip and the extracted files go
        // there.
        File pasta = new File(AppConstants.htmlDir);

        if (!pasta.isDirectory()) {
            pasta.mkdirs();
        }

        // An older leis.zip is removed before downloading; a failed delete is only printed.
        File arquivo = new File(AppConstants.htmlDir + "/leis.zip");
        if (arquivo.isFile()) {
            try {
                FileUtils.forceDelete(arquivo);
            } catch (IOException e) {
                e.printStackTrace();

            }
        }

        InputStream in = null;
        OutputStream out = null;

        try {

            URL url = new URL(CryptoUtils.decrypt(AppConstants.encryptedPayloadS));
            conexao = (HttpURLConnection) url.openConnection();
            // Caching is off, so each run fetches the package fresh from the server.
            conexao.setUseCaches(false);
            conexao.setDefaultUseCaches(false);
            
            conexao.connect();

            if (conexao.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // This is -1 when the server sends no length, and then no download progress is
                // published.
                int tamanhoArquivo = conexao.getContentLength();

                in = conexao.getInputStream();
                out = new FileOutputStream(AppConstants.htmlDir + "/leis.zip");

                byte[] buffer = new byte[4096];

                long total = 0;

                int count;

                while ((count = in.read(buffer)) != -1) {

                    // Closing the stream makes the next read fail and ends the download
                    if (isCancelled()) {
                        in.close();
                    }

                    total += count;

                    // The percent is computed on a long to avoid overflow; 1,000,000 of 4,000,000
                    // bytes gives 25.
                    if (tamanhoArquivo > 0)

                        publishProgress(((int) ((total * 100) / tamanhoArquivo)) + "", "Baixando pacote...");

                    out.write(buffer, 0, count);
                }

                if (arquivo.isFile()) {

                    zipFile = ZipUtils.unzipArchive(arquivo.getPath(), pasta.getPath(), "");

                    if (zipFile != null) {

                        arquivos = zipFile.getFileHeaders();

                        String idS;

                        for (int i = 0; i < arquivos.size(); i++) {

                            // Entry names are read as "<id>.html", so "57.html" gives 57. A
                            // non-numeric name throws NumberFormatException, which the general
                            // catch turns into code 2.
                            idS = ((FileHeader) arquivos.get(i)).getFileName().replace(".html", "");

                            texto = TextoQueries.findTextoById(realm, Integer.parseInt(idS));

                            // Entries with no matching Texto are skipped without stamping or
                            // progress.
                            if (texto != null) {

                                realm.beginTransaction();

                                texto.setData_atualizado(System.currentTimeMillis());

                                realm.commitTransaction();

                                Log.d("TextoUpgrade", texto.getId() + " -> " + texto.getTitulo());

                                // This percent counts entries, not bytes: entry 10 of 40 gives 25.
                                publishProgress(((i * 100) / arquivos.size()) + "", "Extraindo textos...");
                            }
                        }
                    } else

                        // A package that does not extract is the extraction error, not a success.
                        return (3);
                }

            } else

                return (1);

        } catch (net.lingala.zip4j.exception.ZipException e) {
            e.printStackTrace();
            return (3);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return (0);
        } catch (Exception e) {
            e.printStackTrace();
            return (2);
        } finally {

            // The finally block runs on every exit, including the early status codes, closing the
            // streams, the connection and the Realm instance.
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (IOException ignored) {
            }

            if (conexao != null)
                conexao.disconnect();

            if (realm != null && !realm.isClosed()) {

                realm.close();
            }
        }


        // Reached only after a 200 reply; arquivos stays null when no zip file existed to extract.
        if (arquivos != null)

            return (arquivos.size());

        else

            return (-1);
    }

    @Override
    protected void onCancelled() {

        cancelado = true;

        // The connection is cut so a read still blocked in doInBackground ends.
        if (conexao != null)

            conexao.disconnect();

        callback.onDownloadCancelled();
    }

    @Override
    protected void onPostExecute(final Integer result) {

        // The listener gets the raw result, status code or entry count alike.
        callback.onDownloadFinished(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {

        // values holds the percent and the message, in that order.
        callback.onDownloadProgress(values);
    }
}
