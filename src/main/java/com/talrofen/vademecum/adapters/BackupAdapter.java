/*
 * Lists backup files from Google Drive, showing each file's "titulo" custom property and its
 * creation time. A tap on a row or on its delete button hands that file to the DriveView listener
 * through onFileSelected or onDeleteRequested. The adapter only drops entries when removeFile is
 * called. The propriedades field just holds the properties of the row bound last.
 */
package com.talrofen.vademecum.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.Property;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.contracts.DriveView;

import java.util.List;

public class BackupAdapter extends RecyclerView.Adapter {

    public List<File> arquivos;
    public List<Property> propriedades;
    DriveView listener;

    public class BackupViewHolder extends RecyclerView.ViewHolder {
        public TextView titulo, data;
        public LinearLayout clique;
        public ImageButton botaoDeletar;
        public BackupViewHolder(View v) {
            super(v);
            titulo = v.findViewById(R.id.textview_backup_titulo);
            data = v.findViewById(R.id.textview_backup_data);
            clique = v.findViewById(R.id.linearLayout_backup_click);
            botaoDeletar = v.findViewById(R.id.imagebutton_backup_deletar);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BackupViewHolder holder = (BackupViewHolder) viewHolder;
        bindBackup(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    public BackupAdapter(DriveView listener, List<File> arquivos) {
        this.arquivos = arquivos;
        this.listener = listener;
    }

    /**
     * List.remove(Object) drops the first element equal to arquivo, if any. notifyDataSetChanged
     * then rebinds every row, which also refreshes the positions captured by the click listeners
     * after entries shift.
     */
    public void removeFile(final File arquivo){
        arquivos.remove(arquivo);
        notifyDataSetChanged();
    }

    public BackupViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_backups_row, parent, false);
        return new BackupViewHolder(rootView);
    }

    public void bindBackup(BackupViewHolder holder, final int position)
    {
        // Every property is scanned; when several carry the key "titulo", the last one's value is
        // the one shown.
        propriedades = arquivos.get(position).getProperties();

        for (int i = 0; i < propriedades.size(); i++) {
            if ("titulo".equals(propriedades.get(i).getKey())) {
                holder.titulo.setText(String.valueOf(propriedades.get(i).getValue()));
            }
        }
        // getCreatedDate().getValue() gives epoch milliseconds, printed with HH (hours 0 to 23)
        // and seconds.
        holder.data.setText(String.valueOf(DateFormat.format("dd/MM/yyyy HH:mm:ss", arquivos.get(position).getCreatedDate().getValue())));

        // Both listeners look the file up by position at click time, so they hand over whatever
        // file sits at that index then.
        holder.clique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFileSelected(arquivos.get(position));
            }
        });

        holder.botaoDeletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteRequested(arquivos.get(position));
            }
        });
    }




    @Override
    public int getItemCount()
    {
        return arquivos.size();
    }
}
