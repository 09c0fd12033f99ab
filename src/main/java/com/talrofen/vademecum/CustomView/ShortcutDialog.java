/*
 * Asks for a title and adds a home-screen launcher shortcut that reopens a chosen text in
 * MainActivity. The text id comes from the fragment arguments; the Realm instance is opened only
 * when that id is valid and is closed in onDestroy. Saving is allowed only when
 * VersaoPRO.isProEnabled returns true and the trimmed title has at least three characters. The
 * shortcut itself is requested by broadcasting the launcher's install action.
 */
package com.talrofen.vademecum.CustomView;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.talrofen.vademecum.Atividades.MainActivity;
import com.talrofen.vademecum.Atividades.VersaoPRO;
import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.data.queries.TextoQueries;

import io.realm.Realm;

@SuppressLint("ValidFragment")
public class ShortcutDialog extends DialogFragment {

    Realm realm;
    Texto texto;
    public ShortcutDialog(){}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // realm stays null when the dialog was dismissed for a missing id, hence the check. close
        // is skipped when realm.isClosed() returns true.
        if (realm != null) {
            if(!realm.isClosed())
                realm.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.dialogfragment_criar_atalhos, container, false);
        // A missing bundle or an id of zero or less dismisses the dialog and leaves realm null.
        if(getArguments() != null && getArguments().getInt("id") > 0) {
            realm = Realm.getDefaultInstance();
            texto = TextoQueries.findTextoByIdOrNull(realm, getArguments().getInt("id"));
            getDialog().setTitle(texto.getTitulo());

            final EditText tituloAtalho = view.findViewById(R.id.edittext_criar_atalho_titulo);
            tituloAtalho.setText(texto.getTitulo());
            Button salvar = view.findViewById(R.id.criaratalho_dialogfragment_salvar);
            salvar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(VersaoPRO.isProEnabled(getActivity())){

                        // Length is checked on the trimmed title, so "  ab " is refused, but the
                        // untrimmed text is what becomes the shortcut name.
                        if(tituloAtalho.getText().toString().trim().length() < 3){
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("O Título do atalho deve ter no mínimo 3 caracteres")
                                    .show();
                        } else {
                            createShortcut(texto, tituloAtalho.getText().toString());
                        }

                    } else {
                        VersaoPRO.showExclusiveFeatureDialog(getActivity());
                    }
                }
            });

            Button cancelar = view.findViewById(R.id.criaratalho_dialogfragment_cancelar);
            cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            this.dismiss();
        }

        return view;
    }

    /**
     * Builds two intents: the inner one reopens MainActivity with the text id under the extra
     * "abrir", and the outer one carries it, with the name and icon, to the launcher.
     */
    private void createShortcut(Texto texto, String title){
        Intent shortcutIntent = new Intent(getActivity(), MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("abrir",texto.getId());
        shortcutIntent.putExtras(bundle);
        // NEW_TASK lets the activity start from outside an existing task, as a launcher does;
        // SINGLE_TOP lets an instance already on top receive the intent instead of a new one being
        // created.
        shortcutIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                getActivity(), R.drawable.novo_icone);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // The install request is a broadcast, so it gives no result back; the dialog closes right
        // after sending it.
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getActivity().sendBroadcast(intent);

        this.dismiss();

    }


}
