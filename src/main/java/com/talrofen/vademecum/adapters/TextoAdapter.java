/*
 * Adapter for the list of Texto entries. Each row shows a version label, title, description,
 * number, dates, a favorite icon and an offline-availability icon. Every action goes to the
 * BaseFragment presenter with the item's id: toggling the favorite, opening the options menu, and
 * opening or downloading the text. The Date and Snackbar fields are shared by all rows and
 * overwritten on each bind or tap. While the first-run tutorial is pending, binding row 0 also
 * hands its holder to the presenter.
 */
package com.talrofen.vademecum.adapters;

import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.DialogHelper;
import com.talrofen.vademecum.Utils.TextoFileHelper;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.storage.VersaoTexto;
import com.talrofen.vademecum.ui.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TextoAdapter extends RecyclerView.Adapter {

    BaseFragment presenter;
    Date data;
    SimpleDateFormat formatoDataHora = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Both dates in a row use this day-only pattern, so any time of day is dropped.
     */
    SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");
    public List<Texto> textos;
    Snackbar snackbar;

    public class TextoViewHolder extends RecyclerView.ViewHolder {
        public TextView titulo, descricao, numero, dataTexto, dataAtualizado, versao;
        public ImageButton favorito;
        public ImageView baixada, menu;
        public LinearLayout conteudo;

        public TextoViewHolder(View v) {
            super(v);
            titulo = v.findViewById(R.id.textview_lei_titulo);
            descricao = v.findViewById(R.id.textview_lei_descricao);
            numero = v.findViewById(R.id.textview_numero_da_lei);
            dataTexto = v.findViewById(R.id.textview_data_da_lei);
            dataAtualizado = v.findViewById(R.id.textview_baixado_atualizadoem);
            versao = v.findViewById(R.id.tv_versao_informacoes);
            favorito = v.findViewById(R.id.imageview_status);
            menu = v.findViewById(R.id.imageview_menu);
            conteudo = v.findViewById(R.id.linearlayout_conteudo_da_lei);
            baixada = v.findViewById(R.id.imageview_mark_baixada);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TextoViewHolder holder = (TextoViewHolder) viewHolder;
        bindTexto(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    public TextoAdapter(BaseFragment presenter, List<Texto> textos) {
        this.presenter = presenter;
        this.textos = textos;
    }

    public TextoViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listagem_de_texto_row, parent, false);
        return new TextoViewHolder(rootView);
    }

    public void bindTexto(final TextoViewHolder holder, final int position)
    {
        // getVersao is compared with the codes of VersaoTexto.UNICO and COMPILADO; any other value
        // is labelled as not compiled.
        if (textos.get(position).getVersao() == VersaoTexto.UNICO.code) {
            holder.versao.setText("Único (?)");
        } else if(textos.get(position).getVersao() == VersaoTexto.COMPILADO.code) {
            holder.versao.setText("Compilado (?)");
        } else {
            holder.versao.setText("Não Compilado (?)");
        }

        // Tapping the label opens the dialog explaining the versions, which the "(?)" in each
        // label points to.
        holder.versao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showLawVersionsInfo(presenter.getActivity());
            }
        });

        holder.titulo.setText(textos.get(position).getTitulo());
        holder.descricao.setText(textos.get(position).getDescricao());
        holder.numero.setText("Número: "+textos.get(position).getNumero());

        // A data_do_texto of exactly 0 means the text has no date, and the row says so instead of
        // formatting the epoch.
        if (textos.get(position).getData_do_texto() != 0L) {
            data = new Date(textos.get(position).getData_do_texto());
            holder.dataTexto.setText("Data: " + formatoData.format(data));
        } else {
            holder.dataTexto.setText("Sem data definida");
        }


        // Only positive values are shown. Otherwise the row shows no update date.
        if (textos.get(position).getData_atualizado() > 0L){
            data = new Date(textos.get(position).getData_atualizado());
            holder.dataAtualizado.setText("Baixado/Atualizado em: "+ formatoData.format(data));
        } else {
            holder.dataAtualizado.setText("");
        }

        holder.favorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value comes from the current one: 1 becomes 0, and any other value, such
                // as 0, becomes 1. The adapter does not change the item itself; it only passes the
                // request to the presenter.
                presenter.updateFavorito(textos.get(position).getId(), (textos.get(position).getFavorito()==1? 0 : 1));
            }
        });

        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showTextoOptions(textos.get(position).getId());
            }
        });

        holder.conteudo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openOrDownloadTexto(textos.get(position).getId());
            }
        });

        // The icon follows the same rule as the toggle: only 1 counts as a favorite.
        if (textos.get(position).getFavorito()==1) {
            holder.favorito.setImageResource(R.drawable.ic_favorite);
        } else {
            holder.favorito.setImageResource(R.drawable.ic_nofavorite);
        }

        // TextoFileHelper is asked on every bind whether the text is available offline, and both
        // the icon and its tap message follow from that answer.
        if (TextoFileHelper.hasCachedFile(textos.get(position).getId())) {
            holder.baixada.setImageResource(R.drawable.checked);
            holder.baixada.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar = Snackbar.make(holder.conteudo, "Lei disponível para uso Offline", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            });
        } else {
            holder.baixada.setImageResource(R.drawable.unchecked);
            holder.baixada.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar = Snackbar.make(holder.conteudo, "Lei não disponível Offline", Snackbar.LENGTH_SHORT);
                    // The snackbar's action makes the same call as tapping the row content, so a
                    // download started here takes the same path.
                    snackbar.setAction("Baixar", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.openOrDownloadTexto(textos.get(position).getId());
                        }
                    });
                    snackbar.show();
                }
            });
        }

        // Fires only while the tutorial flag is set and only for position 0. Every bind of row 0
        // during that period asks the presenter to show the tutorial for that holder.
        if (PreferencesHelper.isFirstTimeTutorial(presenter.getActivity())) {
            if (position == 0) {
                presenter.showTutorial(holder);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return textos.size();
    }

}
