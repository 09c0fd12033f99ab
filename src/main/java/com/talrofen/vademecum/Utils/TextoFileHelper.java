/*
 * Static helpers around the cached HTML copy of each text, stored as htmlDir/<id><htmlExtension>.
 * hasCachedFile and getFilePath build that path. loadPageHtml reads the file and splices in meta
 * tags, the stylesheets and the scripts, using getThemeCss to pick the theme sheet from the saved
 * preference. openLawReader starts LerLei with the text id as the "id" extra, which LerLei passes
 * to its fragment. The only shared state is cachedFile, replaced on every hasCachedFile call.
 */
package com.talrofen.vademecum.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import com.talrofen.vademecum.Atividades.LerLei;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.storage.AppConstants;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Has no instance state; every member is static.
 */
public class TextoFileHelper {

    /**
     * Overwritten by every hasCachedFile call, so it holds the path of the last text checked.
     */
    private static File cachedFile;

    /**
     * True only when htmlDir/<idTexto><htmlExtension> exists as a regular file; a directory with
     * that name gives false.
     */
    public static boolean hasCachedFile(int idTexto)
    {
        // Builds the same path as getFilePath.
        cachedFile = new File(AppConstants.htmlDir + "/" + idTexto + AppConstants.htmlExtension);
        return cachedFile.isFile();
    }

    /**
     * Example: " A.B, c " gives "ab c" (nothing to escape, trimmed, lowercased, then the dot and
     * the comma removed); a null texto throws from JsonEscaper.escape.
     */
    public static String normalizeText(String texto)
    {
        // Escapes, trims, lowercases and strips every dot and comma, so text compared after this
        // ignores case and that punctuation.
        return JsonEscaper.escape(texto).trim().toLowerCase().toLowerCase().replace(".","").replace(",","");
    }

    public static String getFilePath(int id)
    {
        return AppConstants.htmlDir + "/" + id + AppConstants.htmlExtension;
    }

    public static void openLawReader(Activity activity, int textoId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Html.fromHtml("<html><center>O Aplicativo foi atualizado e o arquivo de texto clicado é anterior, atualize-o para ser compatível com a nova versão</center></html>", Html.FROM_HTML_MODE_LEGACY);
        } else {
            Html.fromHtml("<html><center>O Aplicativo foi atualizado e o arquivo de texto clicado é anterior, atualize-o para ser compatível com a nova versão</center></html>");
        }

        // The id goes in the "id" int extra, which LerLei reads with a default of 0.
        Intent intent = new Intent(activity, LerLei.class);
        intent.putExtra("id", textoId);
        // SINGLE_TOP makes a LerLei already at the top of the stack receive this intent instead of
        // a new instance being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * textoId gives the file path. The first head gains viewport and UTF-8
     * meta tags, and body content is wrapped in #contentRoot. The theme stylesheet is linked
     * before the shared ones, so later sheets win equal-specificity rules.
     */
    public static String loadPageHtml(Context context, int textoId) {
        try {

            // getThemeCss also answers for a null context, so this link is always built.
            String stylesheetLink = "<link rel=\"stylesheet\" href=\"file:///android_asset/" + getThemeCss(context) + "\">";
            // A missing file makes readFileToString throw IOException into the catch below. Only
            // the first exact "<head>" gets the meta tags; a file without it gets none. The first
            // body tag loses its attributes, e.g. <body class="x"> becomes <body><div
            // id='contentRoot'>. Every "</body>" gets the links, the scripts and the closing div.
            return FileUtils.readFileToString(new File(getFilePath(textoId)), "UTF-8")
                    .replaceFirst("<head>", "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"/>")

                    .replaceFirst("(<body)( *?)([^>]*)(>)", "<body><div id='contentRoot'>")

                    .replaceAll("</body>", stylesheetLink + "<link rel=\"stylesheet\" href=\"file:///android_asset/cores.css\">" +
                            "<link rel=\"stylesheet\" href=\"file:///android_asset/default.css\">" +
                            "<link rel=\"stylesheet\" href=\"file:///android_asset/comentario.css\">" +
                            "<script src=\"file:///android_asset/tc.js\" type=\"text/javascript\"></script>" +
                            "<script src=\"file:///android_asset/jquery-3.1.1.slim.min.js\" type=\"text/javascript\"></script>" +
                            "<script src=\"file:///android_asset/rco.js\" type=\"text/javascript\"></script>" +
                            "<script src=\"file:///android_asset/rca.js\" type=\"text/javascript\"></script>" +
                            "<script src=\"file:///android_asset/tip.js\" type=\"text/javascript\"></script>" +
                            "</div></body>");
        }
        catch (IOException e)
        {
            // The trace goes only to the log; the caller gets the message string below, not an
            // exception.
            e.printStackTrace();

            // On a read failure the caller gets this plain message in place of HTML.
            return "Erro ao abrir o arquivo, provavelmente ele foi deletado, feche a aba e tente baixa-lo novamente";
        }
    }

    /**
     * A null context or a stored id matching no case falls back to padrao.css.
     */
    public static String getThemeCss(Context context)
    {
        // PreferencesHelper.getTheme yields a radio button id, compared here against the three
        // theme buttons.
        if(context != null)
        {
            switch (PreferencesHelper.getTheme(context))
            {
                case R.id.radiobutton_thema_leve:
                    return "light.css";
                case R.id.radiobutton_thema_noturno:
                    return "noturno.css";
                case R.id.radiobutton_thema_padrao:
                    return "padrao.css";
            }
        }

        return "padrao.css";
    }
}
