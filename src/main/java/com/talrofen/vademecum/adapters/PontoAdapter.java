/*
 * Shows a list of Ponto items as RecyclerView rows, each with the item's title and a delete
 * button, and sends taps back to the PontosDialogFragment passed in. A tap on the title calls
 * notifyTargetResult with that item's paragraph and identifier. A tap on delete hands the whole
 * item to deletePonto. The adapter holds the caller's list directly, so every bind and count reads
 * its current contents.
 */
package com.talrofen.vademecum.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Models.Ponto;
import com.talrofen.vademecum.dialogs.PontosDialogFragment;

import java.util.List;

public class PontoAdapter extends RecyclerView.Adapter<PontoAdapter.PontoViewHolder> {

    PontosDialogFragment listener;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder both read this list.
     */
    public List<Ponto> pontos;

    public PontoAdapter(List<Ponto> minhaLista, PontosDialogFragment listener) {
        pontos = minhaLista;
        this.listener = listener;

    }

    @Override
    public PontoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(
                parent.getContext()).inflate(
                R.layout.listagem_de_ponto_row,
                parent,
                false
        );

        return new PontoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PontoViewHolder holder, int position) {
        // The listeners keep the position from this bind, so the rows must be rebound after the
        // list changes for a tap to reach the right item.
        final int p = position;

        holder.titulo.setText(pontos.get(position).getTitulo());

        holder.titulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.notifyTargetResult(
                        pontos.get(p).getParagrafo(),
                        pontos.get(p).getIdentificador()
                );
            }
        });

        holder.botaoDeletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deletePonto(pontos.get(p));
            }
        });
    }

    @Override
    public int getItemCount() {
        return pontos.size();
    }

    public class PontoViewHolder extends RecyclerView.ViewHolder {

        public TextView titulo;
        public ImageButton botaoDeletar;

        /**
         * Finds both views once per holder, so binding a row does no view lookups.
         */
        public PontoViewHolder(View v) {
            super(v);
            titulo = v.findViewById(R.id.textview_ponto_titulo);
            botaoDeletar = v.findViewById(R.id.imagebutton_ponto_deletar);
        }
    }

}
