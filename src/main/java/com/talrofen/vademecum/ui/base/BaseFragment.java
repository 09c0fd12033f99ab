/*
 * Abstract support-library fragment whose hooks for texts, favorites, tutorials, queries and
 * loaded data all do nothing by default, so subclasses override only the ones they need.
 */
package com.talrofen.vademecum.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talrofen.vademecum.adapters.TextoAdapter;
import com.talrofen.vademecum.contracts.Marker;

public abstract class BaseFragment extends Fragment {

    public FragmentManager getActivityFragmentManager() {
        // getActivity() returns null while the fragment is detached, so calling this then throws a
        // NullPointerException.
        return getActivity().getSupportFragmentManager();
    }

    public void updateFavorito(int id, int favorito) {

    }

    public void showTutorial(TextoAdapter.TextoViewHolder holder){

    }

    public void onDataLoaded(Marker marker) {

    }

    public void onQueryChanged(String query) {

    }

    public void openTexto(int id) {

    }

    public void toggleAtivo(int id) {
    }

    public void downloadTexto(int id) {

    }

    public void openOrDownloadTexto(int id) {

    }

    public void showTextoOptions(int id) {

    }
}
