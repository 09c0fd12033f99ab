/*
 * Lets the user choose which categories a stored text belongs to and saves the choice on that
 * text. onCreateView reads the text id from the arguments and builds the twelve built-in
 * categories plus the active user categories. It shows them in reverse order as check boxes,
 * ticked from the text's stored category string, and on save writes the checked ids back inside a
 * Realm transaction. The Realm instance opened in onCreate serves both the lookup and the save, so
 * onCreate must run before the view is created, which the fragment lifecycle ensures.
 */
package com.talrofen.vademecum.CustomView;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.talrofen.vademecum.Models.Categoria;
import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.data.queries.ActiveEntryQueries;
import com.talrofen.vademecum.data.queries.TextoQueries;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ValidFragment")
public class EditCategoriesDialog extends DialogFragment {

    /**
     * Held for the whole dialog lifetime because the Texto loaded through it is changed later, in
     * the save click.
     */
    Realm realm;
    Bundle args;
    public EditCategoriesDialog(){}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened here so the queries and the save click can use it. It is released in onDestroy
        // unless realm.isClosed() returns true.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            if(!realm.isClosed())
                realm.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        final View view = inflater.inflate(R.layout.dialogfragment_editar_categorias, container, false);
        args = getArguments();
        // Needs an id argument above zero; with no arguments, or an id of zero or less, the dialog
        // dismisses itself and the inflated view is still returned.
        if(args != null && args.getInt("id") > 0) {
            // Final so the save listener below can change this same object.
            final Texto texto = TextoQueries.findTextoByIdOrNull(realm, args.getInt("id"));
            getDialog().setTitle(texto.getTitulo());

            final CheckBoxGroupView cbGroupView = view.findViewById(R.id.checkboxs_categorias_groupview);
            List<Categoria> allCats = new ArrayList<Categoria>();
            // Built-in categories, ordered 1 to 12. The titulo is the label shown; the categoria is the
            // id stored on the Texto.
            Categoria catOutros = new Categoria();
            catOutros.setOrdem(1);
            catOutros.setTitulo("Outros");
            catOutros.setCategoria("cat_outros");
            allCats.add(catOutros);

            Categoria catSum = new Categoria();
            catSum.setOrdem(2);
            catSum.setTitulo("Súmulas");
            catSum.setCategoria("cat_sum");
            allCats.add(catSum);

            Categoria catRes = new Categoria();
            catRes.setOrdem(3);
            catRes.setTitulo("Resoluções");
            catRes.setCategoria("cat_res");
            allCats.add(catRes);

            Categoria catDecl = new Categoria();
            catDecl.setOrdem(4);
            catDecl.setTitulo("Decretos");
            catDecl.setCategoria("cat_decl");
            allCats.add(catDecl);

            Categoria catMedp = new Categoria();
            catMedp.setOrdem(5);
            catMedp.setTitulo("Medidas Provisórias");
            catMedp.setCategoria("cat_medp");
            allCats.add(catMedp);


            Categoria catLeisd = new Categoria();
            catLeisd.setOrdem(6);
            catLeisd.setTitulo("Leis Delegadas");
            catLeisd.setCategoria("cat_leisd");
            allCats.add(catLeisd);

            Categoria catLeisOrd = new Categoria();
            catLeisOrd.setOrdem(7);
            catLeisOrd.setTitulo("Leis Ordinárias");
            catLeisOrd.setCategoria("cat_leisord");
            allCats.add(catLeisOrd);

            Categoria catLeisc = new Categoria();
            catLeisc.setOrdem(8);
            catLeisc.setTitulo("Leis Complementares");
            catLeisc.setCategoria("cat_leisc");
            allCats.add(catLeisc);

            Categoria catPropec = new Categoria();
            catPropec.setOrdem(9);
            catPropec.setTitulo("Propostas e EC");
            catPropec.setCategoria("cat_propec");
            allCats.add(catPropec);

            Categoria catEst = new Categoria();
            catEst.setOrdem(10);
            catEst.setTitulo("Estatutos");
            catEst.setCategoria("cat_est");
            allCats.add(catEst);

            Categoria catCod = new Categoria();
            catCod.setOrdem(11);
            catCod.setTitulo("Códigos");
            catCod.setCategoria("cat_cod");
            allCats.add(catCod);

            Categoria catConst = new Categoria();
            catConst.setOrdem(12);
            catConst.setTitulo("Constituições");
            catConst.setCategoria("cat_const");
            allCats.add(catConst);

            // User categories follow the built-in ones in the order returned by
            // findActiveOrderedByOrdem, each cast from the raw iterator.
            for(Iterator iterator = ActiveEntryQueries.findActiveOrderedByOrdem(realm).iterator(); iterator.hasNext();) {
                Categoria myCat = (Categoria) iterator.next();
                allCats.add(myCat);
            }

            // Reversed copy, so the screen shows the last user category first and the built-in
            // ones from Constituições down to Outros; e.g. built-ins plus user categories A then B
            // show B, A, Constituições, …, Outros.
            ArrayList<Categoria> revertedList = new ArrayList<>(allCats);
            Collections.reverse(revertedList);

            for(Categoria categoria: revertedList){
                // Each box carries its categoria as its tag, so getCheckedIds can later return the
                // ids rather than the labels.
                CheckBox checkBox = new CheckBox(getActivity());
                // A categoria starting with "mycat_" marks a user category, which is shown in orange.
                if(categoria.getCategoria().startsWith("mycat_")){
                    // ContextCompat.getColor resolves the framework colour for the activity on any
                    // API level.
                    checkBox.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_orange_dark));
                }
                Log.d("MinhaCategoria", categoria.getCategoria());
                checkBox.setText(categoria.getTitulo());
                checkBox.setTag(categoria.getCategoria());
                // A box starts checked when its categoria occurs in the stored text. A null value
                // leaves every box unchecked.
                if(texto.getCategorias() != null){
                    if(texto.getCategorias().contains(categoria.getCategoria()))
                        checkBox.setChecked(true);
                }
                // The group only records the box here; it is added as a child when the group is
                // attached.
                cbGroupView.addCheckBox(checkBox);
            }

            Button cancelar = view.findViewById(R.id.editarcategoria_dialogfragment_cancelar);
            // Cancel closes the dialog without touching the stored categories.
            cancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            Button salvar = view.findViewById(R.id.editarcategoria_dialogfragment_salvar);
            salvar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    realm.beginTransaction();
                    // Stored in List.toString form, in display order, e.g. "[cat_const, cat_cod]";
                    // with nothing checked it stores "[]". The change sits between beginTransaction and
                    // commitTransaction.
                    texto.setCategorias(cbGroupView.getCheckedIds().toString());
                    // dismiss follows the commit, so the dialog closes only after the categories
                    // are stored.
                    realm.commitTransaction();
                    dismiss();
                }
            });

        } else {
            this.dismiss();
        }

        return view;
    }

}
