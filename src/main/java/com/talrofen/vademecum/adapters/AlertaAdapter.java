/*
 * RecyclerView adapter for NotificationItem alerts. Each row shows the title, the message rendered
 * from HTML, and the category with the formatted send time. Binding a row also marks an unread
 * alert as read inside a Realm write transaction, so the Realm passed in must be open, on the
 * binding thread, whenever rows are bound. The list is held by reference, and getItemCount reads
 * its current size.
 */
package com.talrofen.vademecum.adapters;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrofen.vademecum.Models.NotificationItem;
import com.talrofen.vademecum.R;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlertaAdapter extends RecyclerView.Adapter {

    Activity activity;
    Date data;
    SimpleDateFormat formatoHora = new SimpleDateFormat("kk:mm");
    /**
     * The kk pattern counts hours from 1 to 24, so a time 15 minutes past midnight prints as 24:15
     * rather than 00:15.
     */
    SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy, kk:mm");
    public List<NotificationItem> alertas;
    Spanned mensagemHtml;
    Realm realm;

    public class AlertaViewHolder extends RecyclerView.ViewHolder {
        public TextView titulo, mensagem, data;
        public AlertaViewHolder(View v) {
            super(v);
            titulo = v.findViewById(R.id.textview_alerta_titulo);
            mensagem = v.findViewById(R.id.textview_alerta_mensagem);
            data = v.findViewById(R.id.textview_alerta_data);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AlertaViewHolder holder = (AlertaViewHolder) viewHolder;
        bindAlerta(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    public AlertaAdapter(Activity activity, List<NotificationItem> alertas, Realm realm) {
        this.activity = activity;
        this.alertas = alertas;
        this.realm = realm;
    }

    public AlertaViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listagem_de_alertas_row, parent, false);
        return new AlertaViewHolder(rootView);
    }

    /**
     * Fills one row from alertas at position, after the read-marking step described below.
     */
    public void bindAlerta(AlertaViewHolder holder, final int position)
    {

        // Only unread items are written, so rebinding an item already read leaves its seenAt
        // unchanged. Because the item is unread here, the toggle always sets it to read. The flag
        // and the timestamp are committed together in one Realm transaction.
        if(!alertas.get(position).isRead()) {
            realm.beginTransaction();
            alertas.get(position).setRead(!alertas.get(position).isRead());
            alertas.get(position).setSeenAt(System.currentTimeMillis());
            realm.commitTransaction();
        }

        // getSentTime is taken as epoch milliseconds. The shared data field is overwritten on
        // every bind.
        data = new Date(alertas.get(position).getSentTime());
        holder.titulo.setText(alertas.get(position).getTitle());

        String messageString = "</html> "+alertas.get(position).getMessage()+"</html>";
        // API 24 and later take a flags argument; FROM_HTML_MODE_LEGACY keeps the same rendering
        // as the older single-argument call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mensagemHtml = Html.fromHtml(messageString, Html.FROM_HTML_MODE_LEGACY);
        }else {
            mensagemHtml = Html.fromHtml(messageString);
        }
        holder.mensagem.setText(mensagemHtml);

        holder.data.setText(alertas.get(position).getCategory() + " | " + formatoData.format(data));
    }

    @Override
    public int getItemCount()
    {
        return alertas.size();
    }
}
