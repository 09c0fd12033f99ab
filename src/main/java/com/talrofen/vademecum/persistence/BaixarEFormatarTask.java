/*
 * Downloads each selected legal text, rewrites its HTML into a uniform layout and saves it at the
 * path TextoFileHelper gives for its id, reporting to a TextDownloadListener. doInBackground walks
 * idsTextos in order. For each id it loads the Texto from Realm and fetches its URL, falling back
 * to a second address built from the id when the first is not HTTP 200. It passes the page through
 * a shared temp file, reshapes tags, numbers the paragraphs, marks article and súmula paragraphs
 * as index entries, then writes the file and stamps the record. Results build up in idsFormatados
 * and erros, which onPostExecute reads, since doInBackground always returns null.
 */
package com.talrofen.vademecum.persistence;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.Utils.TextoFileHelper;
import com.talrofen.vademecum.Utils.AppUtils;
import com.talrofen.vademecum.data.queries.TextoQueries;
import com.talrofen.vademecum.contracts.TextDownloadListener;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

public class BaixarEFormatarTask extends AsyncTask<String, String, String> {

    String conteudoHtml;
    int tamanhoBuffer = 4096;
    boolean cancelado = false;

    Connection.Response resposta;
    /**
     * Ids whose file was written in this run; they drive both the timestamp update and
     * onDownloadFinished.
     */
    List<Integer> idsFormatados = new ArrayList<>();
    List<Integer> idsTextos = new ArrayList<>();
    TextDownloadListener callback;
    File arquivoTemp;
    /**
     * One fixed path is reused for every text, each write replacing the last; onPostExecute or
     * onCancelled removes it.
     */
    String caminhoTemp = Environment.getExternalStorageDirectory() + "/lei_facil_temp";
    Document documento;
    Elements elementos;
    Element elementoAtual;
    String urlAtual;
    Activity activity;
    Pattern padraoArtigo,
            padraoSumulaVinculante,
            padraoSumula,
            padraoSumulaStj,
            padraoSumulaN,
            padraoSumulaTse;
    String textoParagrafo;
    Texto texto;
    int progresso = 0;

    /**
     * erros gets one "-> title[reason];" line per failed text and is handed whole to
     * onDownloadErrors.
     */
    StringBuilder erros = new StringBuilder(), log = new StringBuilder();
    /**
     * The no-break space character U+00A0, turned into a plain space alongside the &nbsp; entity.
     */
    String espacoNbsp = "\u00a0";

    int contador = 0;

    Realm realm;

    /**
     * The conteudoHtml passed here is overwritten for every text in doInBackground.
     */
    public BaixarEFormatarTask(Fragment fragment, TextDownloadListener callback, List<Integer> idsTextos, String conteudoHtml) {
        this.callback = callback;
        this.idsTextos = idsTextos;
        this.activity = fragment.getActivity();
        this.conteudoHtml = conteudoHtml;
    }

    @Override
    protected void onPreExecute() {
    }

    protected String doInBackground(final String... pk) {

        // Opened on the background thread and closed after the loop; the Texto objects it returns
        // are used only on this thread.
        realm = Realm.getDefaultInstance();

        // With an empty id list nothing is fetched, and onPostExecute then reports neither success
        // nor errors.
        if (idsTextos.size() > 0) {

            for (int i = 0; i < idsTextos.size(); i++) {


                texto = TextoQueries.findTextoById(realm, idsTextos.get(i));

                // Once cancelled, the remaining ids skip the download, and AsyncTask calls
                // onCancelled instead of onPostExecute.
                if (!isCancelled()) {

                    try {

                        // The timeout is 5 seconds. ignoreHttpErrors makes a non-2xx reply come
                        // back with its status instead of throwing, so the status check below can
                        // choose the fallback.
                        resposta = Jsoup.connect(texto.getUrl())

                                .userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21")

                                .timeout(5000)

                                .ignoreHttpErrors(true).execute();

                        if (resposta.statusCode() == HttpURLConnection.HTTP_OK) {

                            Log.d("AsyncBaixarEFormatar", "Link ON: " + texto.getUrl());

                            // urlAtual records which address actually served the page.
                            urlAtual = texto.getUrl();

                        } else {

                            Log.d("AsyncBaixarEFormatar", "Link OFF: " + texto.getUrl());

                            // Original link is offline: try the alternative address for this text
                            urlAtual = AppUtils.convertText("9eUDU+ZzppWYoFKPmyFLZCs6owVPiYtaz8XJVrhX90c2Pz94hl4xLWbJ4B3ih2kb") + texto.getId() + ".html";

                            // The fallback address is a fixed prefix followed by the id and
                            // ".html"; for id 12 it ends in "12.html".
                            resposta = Jsoup.connect(urlAtual)

                                    .userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21")

                                    .timeout(5000)

                                    .ignoreHttpErrors(true).execute();

                            if (resposta.statusCode() != HttpURLConnection.HTTP_OK) {

                                erros.append("-> " + texto.getTitulo() + "[Link Offline];\n");

                                Log.d("AsyncBaixarEFormatar", "Link OFF: " + urlAtual);

                                // Both addresses failed, so the text is recorded as offline and
                                // continue also skips the timestamp step.
                                continue;

                            } else {

                                Log.d("AsyncBaixarEFormatar", "Link ON: " + urlAtual);
                            }
                        }

                        // The page is serialized to the temp file as UTF-8 and parsed back from it
                        // with texto.getUrl() as base URI. If no file results, nothing is recorded
                        // for this text.
                        arquivoTemp = new File(caminhoTemp);

                        FileUtils.writeStringToFile(arquivoTemp,
                                resposta.parse().outerHtml(),
                                Charset.forName("UTF-8"),
                                false);

                        if (arquivoTemp.isFile()) {

                            documento = Jsoup.parse(arquivoTemp,
                                    "UTF-8",
                                    texto.getUrl());

                            if (documento != null && documento.body() != null) {

                                // Both the entity and the literal no-break space become plain
                                // spaces before the reparse. String.trim only removes characters
                                // up to U+0020, so a leading U+00A0 would otherwise block the
                                // anchored index patterns below.
                                conteudoHtml = documento.outerHtml();
                                conteudoHtml = conteudoHtml
                                        .replaceAll("&nbsp;", " ")
                                        .replace(espacoNbsp, " ").trim();

                                // The base URI stays the primary URL even when the fallback served
                                // the page, and absUrl further down resolves against it.
                                documento = Jsoup.parse(conteudoHtml,
                                        texto.getUrl());

                                documento.head().html("");

                                // Progress arguments are the percent, the message, the 0-based
                                // text index and the total count, all as strings; each text starts
                                // at 0%.
                                publishProgress(0 + "",
                                        "Configurando: " + texto.getTitulo(),
                                        i + "",
                                        idsTextos.size() + "");

                                documento.body().removeAttr("style");

                                documento.body().removeAttr("text-align");

                                // Headings become paragraphs, so they are numbered and tested for
                                // index patterns like any other paragraph.
                                documento.select("h1").tagName("p");

                                documento.select("h2").tagName("p");

                                documento.select("h3").tagName("p");

                                documento.select("h4").tagName("p");

                                documento.select("h5").tagName("p");

                                // Superscript text is replaced with ". " before the unwrap that
                                // follows, so "1<sup>o</sup>" ends up as the inline text "1. ".
                                elementos = documento.select("sup");

                                for (int j = 0; j < elementos.size(); j++) {

                                    elementoAtual = elementos.get(j);

                                    elementoAtual.text(". ");
                                }

                                // Only underline elements holding just "." are unwrapped; other
                                // underlines stay.
                                elementos = documento.select("u");

                                for (int j = 0; j < elementos.size(); j++) {

                                    elementoAtual = elementos.get(j);

                                    if (elementoAtual.text().trim().equals(".")) {

                                        elementoAtual.unwrap();

                                    }
                                }

                                documento.select("small").unwrap();

                                documento.select("b").unwrap();

                                documento.select("sup").unwrap();

                                documento.select("td").unwrap();

                                documento.select("span").unwrap();

                                documento.select("blockquote").unwrap();

                                documento.select("table").unwrap();

                                documento.select("img").unwrap();

                                documento.select("o").unwrap();

                                documento.select("style").unwrap();

                                // Each strong becomes a span with class n holding its plain text
                                // plus a space, so any markup nested inside it is flattened to
                                // text.
                                elementos = documento.select("strong");

                                for (int j = 0; j < elementos.size(); j++) {

                                    elementoAtual = elementos.get(j);

                                    elementoAtual.replaceWith(new Element(Tag.valueOf("span"), "").addClass("n").text(elementoAtual.text() + " "));
                                }

                                // Relative hrefs are rewritten as absolute URLs resolved against
                                // texto.getUrl().
                                elementos = documento.select("a[href]");

                                for (int j = 0; j < elementos.size(); j++) {

                                    elementoAtual = elementos.get(j);

                                    elementoAtual.attr("href", elementoAtual.absUrl("href"));
                                }

                                documento.select("font").unwrap();

                                // Collected after all the tag rewrites, in document order.
                                elementos = documento.body().select("p");

                                // Numbering starts at 1 and counts every paragraph, index entry or
                                // not, so the ids run p1, p2, ... in document order.
                                int contadorParagrafo = 1;

                                for (int j = 0; j < elementos.size(); j++) {

                                    elementoAtual = elementos.get(j);

                                    elementoAtual.attr("id", "p" + contadorParagrafo);
                                    elementoAtual.attr("class", "paragrafo");
                                    elementoAtual.attr("onclick", "pc(this)");
                                    elementoAtual.removeAttr("style");

                                    // These are recompiled for each paragraph with the same
                                    // result. All are anchored at the start and tested on trimmed
                                    // text. Every group after "Art" is optional, so any paragraph
                                    // starting with "Art" qualifies, such as "Art. 5º ...".
                                    padraoArtigo = Pattern.compile("^( ?)(Art)(\\.?)( *?)(\\d*)(\\.?\\d*)(\\-?)([A-Za-z]?)\\.?");
                                    padraoSumulaVinculante = Pattern.compile("^( ?)(S\u00daMULA VINCULANTE\\d*)( ?)(\\d+)");
                                    padraoSumula = Pattern.compile("^( ?)(S\u00famula)( *?)(\\d+)(\\.?)");
                                    padraoSumulaStj = Pattern.compile("^( ?)(S\u00famulas STJ)( *)(\\d+)");
                                    padraoSumulaN = Pattern.compile("^( ?)(S\u00daMULA N\\d*)( *)(\\.?\\d*)( *)(\\d*)");
                                    padraoSumulaTse = Pattern.compile("^( ?)(S\u00famula-TSE n\\d*)(\\.?)( *?)(\\d*)");


                                    // Paragraphs starting an article or a "súmula" become index entries
                                    if (padraoArtigo.matcher(elementoAtual.text().trim()).find() ||
                                            padraoSumulaVinculante.matcher(elementoAtual.text().trim()).find() ||
                                            padraoSumula.matcher(elementoAtual.text().trim()).find() ||
                                            padraoSumulaStj.matcher(elementoAtual.text().trim()).find() ||
                                            padraoSumulaN.matcher(elementoAtual.text().trim()).find() ||
                                            padraoSumulaTse.matcher(elementoAtual.text().trim()).find()) {

                                        // Index paragraphs carry the class indice and, below, a
                                        // name attribute used as their label.
                                        elementoAtual.addClass("indice");

                                        textoParagrafo = elementoAtual.text().trim();

                                        // Progress is reported only on index paragraphs, as
                                        // j*100/size; paragraph 150 of 600 gives 25.
                                        publishProgress(((j * 100) / elementos.size()) + "",
                                                "Configurando: " + texto.getTitulo(),
                                                i + "",
                                                idsTextos.size() + "");

                                        // The label is capped at 40 characters: a 120-character
                                        // paragraph keeps its first 40, trimmed. Shorter text is
                                        // kept whole, and empty text gets no name.
                                        if (textoParagrafo != null && textoParagrafo.length() > 40) {

                                            elementoAtual.attr("name", textoParagrafo.substring(0, 40).trim());

                                        } else if (textoParagrafo.length() > 0) {

                                            elementoAtual.attr("name", textoParagrafo.trim());
                                        }
                                    }

                                    contadorParagrafo++;
                                }

                                conteudoHtml = documento.outerHtml();

                                // These string-level passes work on the serialized HTML: they drop
                                // bold tags, shorten runs of nine dots to three and strip justify
                                // alignment.
                                conteudoHtml = conteudoHtml
                                        .replace("<b>", "")
                                        .replace("</b>", "")
                                        .replace(".........", "...")
                                        .replace("text-align:justify;", "")
                                        .replace("align=\"justify\"", "");

                                // Struck-through text is kept but becomes a span with class t.
                                conteudoHtml = conteudoHtml.replaceAll("<strike>", "<span class=t>");
                                conteudoHtml = conteudoHtml.replaceAll("</strike>", "</span>");

                                conteudoHtml = conteudoHtml.replaceFirst("<body style=\"text-align:right\"", "");

                                try {

                                    // The file for this id is overwritten, not appended. The id
                                    // counts as formatted only if the write succeeds.
                                    FileUtils.write(new File(TextoFileHelper.getFilePath(texto.getId())),
                                            conteudoHtml,
                                            "UTF-8",
                                            false);

                                    idsFormatados.add(texto.getId());

                                } catch (IOException e) {

                                    erros.append("-> " + texto.getTitulo() + "[Falha na formatação];\n");

                                    e.printStackTrace();
                                }

                            } else {

                                erros.append("-> " + texto.getTitulo() + "[Falha na formatação];\n");
                            }
                        }

                    } catch (IOException e) {

                        // Any IOException from the connection, the temp file or the parse is
                        // recorded with the connectivity message.
                        erros.append("-> " + texto.getTitulo() + "[Habilite o Wifi/Dados];\n");

                        e.printStackTrace();
                    }
                }

                // Each formatted text gets its update time stamped in its own transaction. Texts
                // that failed or were skipped keep their old value.
                if (idsFormatados.contains(texto.getId())) {

                    realm.beginTransaction();

                    texto.setData_atualizado(System.currentTimeMillis());

                    realm.commitTransaction();
                }
            }
        }

        realm.close();

        return (null);
    }

    @Override
    protected void onPostExecute(final String unused) {

        // Success and errors are reported separately, so a partly failed run fires both callbacks.
        if (idsFormatados.size() > 0 && callback != null) {

            callback.onDownloadFinished(idsFormatados);

        }

        if (erros.length() > 0 && callback != null) {

            callback.onDownloadErrors(erros.toString());
        }

        // forceDelete throws when the file is missing, for example when no text was downloaded;
        // the exception is only printed.
        arquivoTemp = new File(caminhoTemp);

        try {

            FileUtils.forceDelete(arquivoTemp);

        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {

        if (callback != null) {

            // The four values arrive in the order passed to publishProgress: percent, message,
            // index and total.
            callback.onDownloadProgress(
                    values[0],
                    values[1],
                    values[2],
                    values[3]);
        }
    }

    @Override
    protected void onCancelled() {

        cancelado = true;

        // Unlike onPostExecute, this deletes the temp file only if it exists, then notifies the
        // listener.
        arquivoTemp = new File(caminhoTemp);

        if (arquivoTemp.isFile()) {

            arquivoTemp.delete();
        }

        if (callback != null) {

            callback.onDownloadCancelled();
        }
    }
}
