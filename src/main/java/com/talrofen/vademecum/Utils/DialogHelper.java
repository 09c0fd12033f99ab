/*
 * Builds AppCompat alert dialogs with fixed Portuguese texts; each method makes its own builder
 * and none returns the dialog. Most methods do nothing for a null context, but
 * showOneParagraphWarning and showPurchaseError need a non-null one. showPurchaseError is the only
 * method with an effect beyond the dialog: it may enable the PRO flag.
 */
package com.talrofen.vademecum.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import com.talrofen.vademecum.Atividades.VersaoPRO;
import com.talrofen.vademecum.error.BillingErrors;

/**
 * Classe que facilita a geração de caixas de diálogo (Utiliza a lib AppCompat)
 */

public class DialogHelper {

    /**
     * Avisa que uma conta deve ser selecionada na tela de configuracoes
     */
    public static void showSelectAccountAlert(final Context context) {
        if(context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage("Primeiro você deve selecionar uma conta na tela de configurações")
                    .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Closing also triggers back navigation when the context is an
                            // Activity. Since the dialog is not cancelable, this button is its
                            // only way out.
                            if(context != null && context instanceof Activity) {
                                ((Activity) context).onBackPressed();
                            }
                        }
                    })
                    .setCancelable(false);
            builder.show();
        }
    }

    /**
     * Erro de conexão com a internet
     */
    public static void showConnectionError(Context context) {
        if(context != null) {
            // No button is set, so the dialog closes only by being cancelled, for example with
            // back.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage("Ocorreu um erro de conexão, verifique se sua conexão com a " +
                            "internet por meio wifi ou dados está ativa e respondendo em outros sites");
            builder.show();
        }
    }

    /**
     * Mensagem de perigo ao marcar mais de um paragrafo
     */
    public static void showOneParagraphWarning(Context context) {
        // context must be non-null here. The button listener is empty; AlertDialog buttons dismiss
        // the dialog by themselves.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage("Para a segurança de suas marcações, você deve marcar um parágrafo/linha por vez")
                .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * Dialog informando que o PLANALTO divulga ate 3 versoes da lei:
     * COMPILADA, NÃO COMPILADO/CONSOLIDADO e ÚNICA
     */
     public static void showVersionsHelp(Context context) {
        if(context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(Html.fromHtml(
                            "<html>O Planalto divulga alguns textos em 3 versões:<br><br>" +
                            "<b>Compilada:</b> Possui somente o texto novo na publicação;<br>" +
                            "<b>Não Compilado/Consolidado:</b> Possui o novo texto e o texto antigo(riscado) " +
                            "acima, serve mais para comparações da nova lei com a antiga;<br>" +
                            "<b>Única:</b> Não é disponibilizado nenhuma das 2 versões anteriores ou o texto não possui alterações;</html>"))
                    .setPositiveButton("Entendi", null);
            builder.show();
        }
    }

    public static void showPurchaseError(final Activity context, final int code){
        // The default message joins a fixed prefix with BillingErrors.describe(code); cases 2, 3
        // and 7 replace it with their own text before showing.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Erro")
                .setCancelable(false)
                .setMessage("Ocorreu um erro na conexão/compra.\n\n" + BillingErrors.describe(code))
                .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Example: code 7 sets the PRO flag and shows the reactivation text, while code 1 builds
        // the dialog but never shows it. A code with no case, such as 4, shows the described
        // default message.
        switch (code) {
            case 1:
                // nenhum aviso para este codigo
                break;
            case 2:
                builder.setMessage("Erro deconhecido, tente novamente");
                builder.show();
                break;
            case 3:
                builder.setMessage("Este dispositivo não possui uma CONTA CONFIGURADA ou o sistema de compras da Google");
                builder.show();
                break;
            case 7:
                builder.setMessage("Você já possui este item, será reativado");
                // Set before the dialog is shown, so the flag changes even if the user never reads
                // or closes it.
                VersaoPRO.setProEnabled(context, true);
                builder.show();
                break;
            default:
                builder.show();
                break;
        }
    }

    /**
     * Dialog informando as 3 versoes em que o PLANALTO divulga os textos:
     * ÚNICO, COMPILADO e NÃO COMPILADO
     */
    public static void showLawVersionsInfo(Activity context) {
        if(context != null) {
            // Covers the same subject as showVersionsHelp, but with a title and its own wording.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("Versão da Lei")
                    .setMessage(Html.fromHtml(
                            "<html>O Planalto divulga textos em 3 versões: " +
                                    "<br><br><b>Único:</b> só é divulgado um arquivo com o texto da lei;" +
                                    "<br><b>Compilado:</b> Possui somente o texto puro da legislação, sem textos anteriores;" +
                                    "<br><b>Nao Compilado:</b> Possui o texto novo e o texto antigo riscado;</html>"))
                    .setPositiveButton("Fechar", null);
            builder.show();
        }
    }

}
