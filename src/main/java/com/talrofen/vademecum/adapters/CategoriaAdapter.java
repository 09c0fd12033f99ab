/*
 * Adapter for a RecyclerView of Categoria rows, each with a title and four buttons wired to a
 * CategoryEditor. Rename and delete receive the item's id, and the up and down buttons receive its
 * categoria value. The adapter holds nothing but the list and the presenter and never edits the
 * list itself, so the presenter decides what a tap changes.
 */
package com.talrofen.vademecum.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talrofen.vademecum.Models.Categoria;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.contracts.CategoryEditor;

import java.util.List;

/**
 * Lists Categoria entries, and each row's buttons forward one field of their item to the
 * presenter. The list is held by reference, so callers must call a notify method after changing
 * it.
 */
public class CategoriaAdapter extends RecyclerView.Adapter {

    public List<Categoria> categorias;
    CategoryEditor presenter;

    /**
     * Static, so holders keep no reference to the adapter; each one only caches the five views
     * looked up in the row layout.
     */
    public static class CategoriaViewHolder extends RecyclerView.ViewHolder {
        public TextView titulo;
        public ImageButton editar, deletar, moverCima, moverBaixo;
        public CategoriaViewHolder(View v) {
            super(v);
            titulo = v.findViewById(R.id.textview_categoria_titulo);
            editar = v.findViewById(R.id.button_categoria_editar);
            deletar = v.findViewById(R.id.button_categoria_deletar);
            moverCima = v.findViewById(R.id.button_categoria_mover_up);
            moverBaixo = v.findViewById(R.id.button_categoria_mover_down);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoriaAdapter.CategoriaViewHolder holder = (CategoriaAdapter.CategoriaViewHolder) viewHolder;
        bindCategoria(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    public CategoriaAdapter(List<Categoria> categorias, CategoryEditor presenter) {
        this.categorias = categorias;
        this.presenter = presenter;
    }

    public CategoriaAdapter.CategoriaViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params are built for it.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listagem_de_categorias_row, parent, false);
        return new CategoriaAdapter.CategoriaViewHolder(rootView);
    }

    /**
     * Listeners are rebound on every bind because holders are recycled across positions. The title
     * shows the item's titulo, while the buttons pass its id or categoria.
     */
    public void bindCategoria(final CategoriaAdapter.CategoriaViewHolder holder, final int position)
    {

        holder.titulo.setText(categorias.get(position).getTitulo());

        // Each listener calls categorias.get(position) when clicked rather than when bound, so it
        // acts on whatever item sits at that index at click time.
        holder.editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.renameCategory(categorias.get(position).getId());
            }
        });

        holder.deletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteCategory(categorias.get(position).getId());
            }
        });

        holder.moverBaixo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.moveCategoryDown(categorias.get(position).getCategoria());
            }
        });

        holder.moverCima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.moveCategoryUp(categorias.get(position).getCategoria());
            }
        });

    }

    @Override
    public int getItemCount()
    {
        // The row count comes straight from the shared list, so an empty list shows no rows.
        return categorias.size();
    }

}
