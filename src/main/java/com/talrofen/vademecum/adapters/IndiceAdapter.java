/*
 * Adapter for the anchor strings of a quick index dialog. Each row shows its string, and a tap
 * passes that string to QuickIndexDialog.selectItem. A null listener is allowed: rows still
 * render, but taps do nothing.
 */
package com.talrofen.vademecum.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrofen.vademecum.CustomView.QuickIndexDialog;
import com.talrofen.vademecum.R;

import java.util.List;

public class IndiceAdapter extends RecyclerView.Adapter {

    Activity activity;
    public List<String> indices;
    QuickIndexDialog listener;

    public class IndiceViewHolder extends RecyclerView.ViewHolder {
        public TextView anchor;
        public IndiceViewHolder(View v) {
            super(v);
            anchor = v.findViewById(R.id.textview_indice_anchor);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        IndiceViewHolder holder = (IndiceViewHolder) viewHolder;
        bindIndice(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    public IndiceAdapter(Activity activity, List<String> indices, QuickIndexDialog listener) {
        this.activity = activity;
        this.indices = indices;
        this.listener = listener;
    }

    public IndiceViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_indice_row, parent, false);
        return new IndiceViewHolder(rootView);
    }

    public void bindIndice(IndiceViewHolder holder, final int position)
    {
        if (indices.get(position).length() >= 40){
            holder.anchor.setText(indices.get(position)+"...");
        }else{
            holder.anchor.setText(indices.get(position));
        }
        
        // The value sent is read from indices at click time, so it is the stored entry itself, not
        // the text shown in the row.
        holder.anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.selectItem(indices.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return indices.size();
    }
}
