/*
 * Dialog listing the pontos of one texto from a RecyclerView. onCreate opens a Realm and retains
 * the instance, so that single Realm serves every query and delete until onDestroy closes it.
 * onCreateView loads the texto from the "id" argument, loads its pontos and wires two buttons:
 * close resets the stored action, and new either blocks at three pontos without PRO or stores
 * ACAO_PONTO. notifyTargetResult and deletePonto are public entry points that act on this dialog's
 * target fragment and Realm.
 */
package com.talrofen.vademecum.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talrofen.vademecum.Atividades.VersaoPRO;
import com.talrofen.vademecum.Models.Ponto;
import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.ListDividerDecoration;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.Utils.AcaoCodes;
import com.talrofen.vademecum.adapters.PontoAdapter;
import com.talrofen.vademecum.contracts.ParagraphNavigator;
import com.talrofen.vademecum.data.queries.PontoQueries;
import com.talrofen.vademecum.data.queries.TextoQueries;
import com.talrofen.vademecum.preferences.PreferenceKey;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Lists the pontos of one texto. It offers a close button and a button that starts adding a new
 * ponto. The realm is taken once in onCreate and closed in onDestroy.
 */
public class PontosDialogFragment extends DialogFragment {

    /**
     * Valid only between onCreate and onDestroy; pontos and texto are managed objects of this
     * Realm and stop working once it closes.
     */
    Realm realm;
    View rootView;
    Texto texto;

    private RealmResults<Ponto> pontos;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ListDividerDecoration decoration;
    private PontoAdapter adapter;
    private Button closeButton;
    private Button newPontoButton;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing here, after onCreateView and its buttons are gone, ends the Realm opened in
        // onCreate; with a retained instance this happens once, not on each rotation.
        realm.close();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining means onCreate and onDestroy are not repeated on configuration changes, so
        // exactly one Realm is opened and closed per dialog.
        this.setRetainInstance(true);
        realm = Realm.getDefaultInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setTitle("Central de Pontos");
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);

        rootView = inflater.inflate(R.layout.dialog_pontos, null, false);
        // Requires arguments with an "id" of an existing texto; otherwise texto is null and the
        // next line fails on getId.
        texto = TextoQueries.findTextoById(realm, getArguments().getInt("id"));

        // pontos holds a RealmResults from this Realm and is handed to the adapter below.
        pontos = PontoQueries.findPontosByLeiSortedByDate(realm, texto.getId());
        decoration = new ListDividerDecoration(getActivity(), null);

        recyclerView = rootView.findViewById(R.id.recyclerview_listagem_pontos);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        // The adapter receives this fragment together with the pontos.
        adapter = new PontoAdapter(pontos, this);
        recyclerView.setAdapter(adapter);

        closeButton = rootView.findViewById(R.id.btn_pontos_fechar);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the stored action to ACAO_NENHUMA with a synchronous commit before the
                // dialog closes.
                SharedPreferences settings = getActivity().getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE);
                settings.edit().putInt(PreferenceKey.ACAO.value, AcaoCodes.ACAO_NENHUMA).commit();
                PontosDialogFragment.this.dismiss();
            }
        });

        newPontoButton = rootView.findViewById(R.id.btn_pontos_novo);
        newPontoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries again so the count includes pontos added since the dialog opened.
                pontos = PontoQueries.findPontosByLeiSortedByDate(realm, texto.getId());
                // Example: three pontos without PRO shows the exclusive feature dialog and the
                // limit alert, and the dialog stays open; two pontos goes to the else branch.
                if ((pontos.size() >= 3) && !VersaoPRO.isProEnabled(getActivity())) {
                    VersaoPRO.showExclusiveFeatureDialog(getActivity());
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Você atingiu o limite de 3 pontos para está versão")
                            .show();
                } else {
                    // Stores ACAO_PONTO so the next paragraph tap adds a ponto, as the message below
                    // instructs the user.
                    PreferencesHelper.setAction(getActivity(), AcaoCodes.ACAO_PONTO);
                    // The dialog closes before the hint appears, so the user can tap a paragraph.
                    PontosDialogFragment.this.dismiss();
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Clique em cima do parágrafo (sem ser comentário) em que deseja adicionar o ponto")
                            .setPositiveButton("Fechar", null)
                            .show();
                }

            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The target fragment must implement ParagraphNavigator, or the cast throws ClassCastException. The
     * dialog closes after forwarding the text.
     */
    public void notifyTargetResult(String paragraphId, String paragraphText) {
        ((ParagraphNavigator) getTargetFragment()).goToParagraph(paragraphId, paragraphText);
        this.dismiss();
    }

    /**
     * isValid skips a ponto that was already deleted or whose Realm is closed, so deleteFromRealm
     * is not called on it.
     */
    public void deletePonto(Ponto ponto) {
        if (ponto.isValid()) {
            realm.beginTransaction();
            ponto.deleteFromRealm();
            realm.commitTransaction();
            // Called after commit, so the adapter redraws without the deleted row.
            adapter.notifyDataSetChanged();
        }
    }
}
