/*
 * Shows a filterable list of index entries for a text and, when one is chosen, tells the reader's
 * web view to scroll to that article. The list and the text title survive recreation through the
 * saved-state bundle. The web view is looked up again in the activity, since only the title and
 * the list are saved. Typing in the filter box rebuilds the adapter over the matching entries, and
 * selectItem closes the dialog after forwarding the choice.
 */
package com.talrofen.vademecum.CustomView;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.adapters.IndiceAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class QuickIndexDialog extends DialogFragment {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    IndiceAdapter adapter;
    EditText filterInput;
    List<String> items;
    List<String> filteredItems;
    Texto texto;
    CustomWebView webView;

    /**
     * The framework recreates the dialog through this constructor, e.g. after a rotation; onCreate
     * then takes the list and the title back from the saved state.
     */
    public QuickIndexDialog(){}

    /**
     * A null list becomes an empty one, so the filter loop and onSaveInstanceState can iterate it.
     */
    public QuickIndexDialog(List<String> items, Texto texto, CustomWebView webView){
        this.texto = texto;
        if(items != null)
            this.items = items;
        else
            this.items = new ArrayList<>();
        this.webView = webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            items = savedInstanceState.getStringArrayList("itens");
            // Only the title of the text is shown.
            texto = new Texto();
            texto.setTitulo(savedInstanceState.getString("titulo"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putStringArrayList needs an ArrayList, so the list is copied into one.
        outState.putStringArrayList("itens", new ArrayList<>(items));
        outState.putString("titulo", texto.getTitulo());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.dialogfragment_indice_rapido, container, false);
        getDialog().setTitle(texto.getTitulo());
        // A recreated dialog goes to the reader's new web view.
        if (savedInstanceState != null)
            webView = getActivity().findViewById(R.id.webview_lei);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = view.findViewById(R.id.recyclerview_indice_rapido);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new IndiceAdapter(getActivity(), items, this);
        recyclerView.setAdapter(adapter);

        filterInput = view.findViewById(R.id.edittext_indice_filtrar);
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty filter shows the full list again through a fresh adapter.
                if(editable.length() == 0){
                    adapter = new IndiceAdapter(getActivity(), items, QuickIndexDialog.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    filteredItems = new ArrayList<>();

                    for(String item: items){
                        // Dots are removed from the entry but not from the typed text, and the
                        // test is case-sensitive; e.g. the entry "Art. 5" matches typed "Art 5" or
                        // "5" but not "Art.".
                        if(item.replace(".","").contains(editable.toString())){
                            filteredItems.add(item);
                        }
                    }
                    // Each change builds a new adapter over a new list rather than updating the
                    // old one.
                    adapter = new IndiceAdapter(getActivity(), filteredItems, QuickIndexDialog.this);
                    recyclerView.setAdapter(adapter);
                }
            }
        });

        return view;
    }

    /**
     * Dismisses even when no web view is known, in which case the choice is dropped.
     */
    public void selectItem(String id){
        if(webView != null)
            webView.goToArticle(id);
        dismiss();
    }
}
