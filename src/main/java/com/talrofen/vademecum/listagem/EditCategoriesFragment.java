/*
 * Shows the active categories in a list and lets the user add, rename, delete and reorder them.
 * Every change goes through one Realm instance that is opened in onCreate and closed in onDestroy.
 * onCreateView loads the list through ActiveEntryQueries, hands it with this fragment to
 * CategoriaAdapter, and wires the add button. Each successful change refreshes the adapter and
 * posts a CategoriesChangedEvent on the default EventBus so other subscribers can reload. Fields
 * such as newTitle, selectedCategory and sortedCategories are scratch values that whichever action
 * runs next overwrites.
 */
package com.talrofen.vademecum.listagem;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.talrofen.vademecum.Atividades.VersaoPRO;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Models.Categoria;
import com.talrofen.vademecum.Utils.AppUtils;
import com.talrofen.vademecum.Utils.ListDividerDecoration;
import com.talrofen.vademecum.adapters.CategoriaAdapter;
import com.talrofen.vademecum.contracts.CategoriesChangedEvent;
import com.talrofen.vademecum.contracts.CategoryEditor;
import com.talrofen.vademecum.data.queries.ActiveEntryQueries;
import com.talrofen.vademecum.ui.base.BaseFragment;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Edits the user's categories. The CategoryEditor callbacks receive a category's id or categoria and
 * delete it (deleteCategory), rename it (renameCategory), move it up (moveCategoryUp) or move it down
 * (moveCategoryDown).
 */
public class EditCategoriesFragment extends BaseFragment implements CategoryEditor {
    Button addButton;
    EditText titleInput;
    LinearLayoutManager layoutManager;
    EditText editInput;
    CategoriaAdapter adapter;
    RecyclerView recyclerView;
    String newTitle;
    /**
     * Reloaded on each add click for the count check; the adapter keeps the list object it got in
     * onCreateView, so reassigning this field does not hand the adapter a new list.
     */
    List<Categoria> categories;
    Realm realm;
    Snackbar snackbar;
    /**
     * Unmanaged copies made with copyFromRealm, so swapping entries reorders only this list until
     * the status values are written back.
     */
    List<Categoria> sortedCategories;
    Categoria selectedCategory;
    private int selectedPosition;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the fragment's whole life rather than the view's, so every query and
        // transaction below, including those run from dialog and snackbar callbacks, uses this one
        // instance.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_editarcategorias, container, false);

        getActivity().setTitle("Editar Minhas Categorias");

        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView = rootView.findViewById(R.id.recyclerview_editar_categorias);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), null));

        // This list object is the one the adapter keeps; later actions never pass it a new list
        // and only call notifyDataSetChanged.
        categories = ActiveEntryQueries.findActiveOrderedByOrdem(realm);

        adapter = new CategoriaAdapter(categories, this);
        recyclerView.setAdapter(adapter);

        addButton = rootView.findViewById(R.id.button_adicionar_categoria);
        titleInput = rootView.findViewById(R.id.edittext_categoria_titulo);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newTitle = titleInput.getText().toString();
                // Re-queried at click time so the limit below counts categories added or deleted
                // since the view was built.
                categories = ActiveEntryQueries.findActiveOrderedByOrdem(realm);

                // Checks run in order: the free-version limit first, then title length, then
                // duplicates. With three or more active categories and no PRO, both the
                // exclusive-feature dialog and the limit AlertDialog are shown and nothing is
                // saved, whatever the title.
                if (categories.size() >= 3 && !VersaoPRO.isProEnabled(getActivity())) {
                    VersaoPRO.showExclusiveFeatureDialog(getActivity());
                    (new AlertDialog.Builder(getActivity()))
                            .setMessage("Limite de 3 categorias para a versão gratuita")
                            .setPositiveButton("Fechar", null)
                            .show();
                } else if (newTitle == null || newTitle.length() <= 2) {
                    // Titles of two characters or fewer are rejected, so "ab" shows this message
                    // while "abc" goes on to the duplicate check; the length counts untrimmed
                    // text, so three spaces also pass.
                    snackbar = Snackbar.make(rootView.findViewById(R.id.content), "Digite no mínimo 3 caractere para o título", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else {
                    // Any non-null result sends control to the else branch, which only shows a
                    // message; a category is created only when this lookup returns null.
                    selectedCategory = ActiveEntryQueries.findActiveByTitulo(realm, newTitle);
                    if (selectedCategory == null) {
                        selectedCategory = new Categoria();
                        // titulo holds the visible title; id holds a fresh UUID.
                        selectedCategory.setTitulo(newTitle);
                        selectedCategory.setId(AppUtils.generateUuid());
                        // categoria is "mycat_", then the title without spaces, then "9" and the
                        // random number padded to five digits. "Meu Codigo" with 4217 gives
                        // "mycat_MeuCodigo904217", and with 123456 gives "mycat_MeuCodigo9123456".
                        // Only spaces are removed.
                        selectedCategory.setCategoria("mycat_" + newTitle.replace(" ", "") + String.format("9%05d", new Random().nextInt(999999)));
                        selectedCategory.setAtivo(true);
                        // Status holds the list position, renumbered 0..n-1 whenever moveCategoryUp or
                        // moveCategoryDown reorders; a new category goes after the last one.
                        selectedCategory.setStatus(categories.size());

                        // copyToRealm stores a managed copy, while selectedCategory itself stays
                        // the unmanaged object built above.
                        realm.beginTransaction();
                        realm.copyToRealm(selectedCategory);
                        realm.commitTransaction();

                        adapter.notifyDataSetChanged();

                        // The keyboard is hidden and the event posted only after a successful add;
                        // the error branches leave the input and keyboard as they are.
                        hideKeyboard();
                        EventBus.getDefault().post(new CategoriesChangedEvent());

                    } else {
                        snackbar = Snackbar.make(rootView.findViewById(R.id.content), "Já existe uma com este nome", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }
            }
        });
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing here pairs with the open in onCreate, and the isClosed check keeps a second
        // close from running on the same instance.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu so no options show while this fragment owns it;
        // setHasOptionsMenu(true) in onCreateView is what makes this method get called.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void hideKeyboard() {
        // If the activity, its focused view or that view's window token is null, the method does
        // nothing.
        if (getActivity() != null && getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void deleteCategory(final String id) {
        // Nothing is deleted until the user taps the Deletar action; if the LENGTH_LONG snackbar
        // times out or is dismissed, the category stays.
        snackbar = Snackbar.make(rootView.findViewById(R.id.content), "Você deseja realmente deltar a categoria?", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        snackbar.setAction("Deletar", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes by id, and this method does not touch the remaining categories'
                // status values.
                ActiveEntryQueries.deleteActiveById(realm, id);
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new CategoriesChangedEvent());
            }
        }).show();
    }

    @Override
    public void renameCategory(final String id) {
        editInput = new EditText(getActivity());
        // The current title pre-fills the input so the user edits rather than retypes it;
        // selectedCategory is read again when Salvar is tapped.
        selectedCategory = ActiveEntryQueries.findActiveById(realm, id);
        editInput.setText(selectedCategory.getTitulo());

        (new AlertDialog.Builder(getActivity()))
                .setTitle("Digite o novo Título")
                .setView(editInput)
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                newTitle = editInput.getText().toString();
                // Same minimum as adding: more than two characters, counted on untrimmed text.
                if (newTitle.length() > 2) {
                    if (ActiveEntryQueries.findActiveByTitulo(realm, newTitle) == null) {
                        // The setter runs between beginTransaction and commitTransaction, as a
                        // Realm write requires for an object read from the database.
                        realm.beginTransaction();
                        selectedCategory.setTitulo(newTitle);
                        realm.commitTransaction();
                        adapter.notifyDataSetChanged();
                        hideKeyboard();
                        EventBus.getDefault().post(new CategoriesChangedEvent());
                    } else {
                        snackbar = Snackbar.make(rootView.findViewById(R.id.content), "Já existe uma cateogira com este nome", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                } else {
                    snackbar = Snackbar.make(rootView.findViewById(R.id.content), "Digite no mínimo 3 caracteres para o título", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
        }).show();
    }

    @Override
    public void moveCategoryUp(final String categoria) {
        // Starts from unmanaged copies in stored order so the swap can be made in memory before
        // anything is written.
        sortedCategories = realm.copyFromRealm(ActiveEntryQueries.findActiveOrderedByOrdem(realm));
        selectedPosition = indexOfCategory(sortedCategories, categoria);

        // Position 0 is left alone, which covers both the top item and a categoria that
        // indexOfCategory did not find. Example: with A, B, C and C moved up, index 2 swaps with 1
        // to give A, C, B, then A gets status 0, C gets 1 and B gets 2.
        if (selectedPosition > 0) {
            Collections.swap(sortedCategories, selectedPosition, selectedPosition - 1);

            // persist the new order of every category
            for (int i = 0; i < sortedCategories.size(); i++) {
                // Each copy's categoria is used to find the stored object, since changes to the
                // copies would not reach the database; each status write is its own transaction.
                selectedCategory = ActiveEntryQueries.findActiveByCategoria(realm, sortedCategories.get(i).getCategoria());
                realm.beginTransaction();
                selectedCategory.setStatus(i);
                realm.commitTransaction();
            }
        }
        // The adapter is refreshed and the event posted even when no move happened.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        EventBus.getDefault().post(new CategoriesChangedEvent());
    }

    @Override
    public void moveCategoryDown(final String categoria) {
        sortedCategories = realm.copyFromRealm(ActiveEntryQueries.findActiveOrderedByOrdem(realm));
        selectedPosition = indexOfCategory(sortedCategories, categoria);

        // The last position is excluded, so with three categories index 2 stays put while index 1
        // swaps with 2. An empty list gives size - 1 = -1, which skips the swap.
        if (selectedPosition < sortedCategories.size() - 1) {
            Collections.swap(sortedCategories, selectedPosition, selectedPosition + 1);
            for (int i = 0; i < sortedCategories.size(); i++) {
                // Renumbers from 0 as in moveCategoryUp, so every category's status is rewritten,
                // not only the two swapped ones.
                selectedCategory = ActiveEntryQueries.findActiveByCategoria(realm, sortedCategories.get(i).getCategoria());
                realm.beginTransaction();
                selectedCategory.setStatus(i);
                realm.commitTransaction();
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        EventBus.getDefault().post(new CategoriesChangedEvent());
    }

    // falls back to the first position when no category matches
    public int indexOfCategory(List<Categoria> categories, String categoria) {
        // Matches on getCategoria() rather than the visible title, using case-sensitive equals; the
        // first match wins.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getCategoria().equals(categoria)) {
                return i;
            }
        }
        return 0;
    }

}
