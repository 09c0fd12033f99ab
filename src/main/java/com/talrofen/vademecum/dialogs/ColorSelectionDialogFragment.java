/*
 * A colour picker dialog that reads its "onde" argument once in onCreateView to choose the title
 * and attach itself as click listener to the 15 swatch views. colorTarget links that setup to
 * onClick, where the clicked view's tag is posted as a ColorChosenEvent and the dialog closes. The
 * lifecycle overrides other than onCreate, onCreateView and onClick only call super.
 */
package com.talrofen.vademecum.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrofen.vademecum.R;
import com.talrofen.vademecum.events.ColorChosenEvent;
import com.talrofen.vademecum.preferences.PreferenceKey;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user pick one of 15 colour swatches, for the background ("f") or for the text. The
 * choice is posted as a ColorChosenEvent keyed by the matching preference key.
 */
public class ColorSelectionDialogFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    View rootView;
    /**
     * Any value other than "f", including this empty default, is treated as the text colour
     * target.
     */
    String colorTarget = "";
    private TextView titleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps colorTarget across configuration changes.
        this.setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.dialog_cores_selection, null, false);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        titleView = rootView.findViewById(R.id.textview_cores_selection_title);
        Bundle bundle = this.getArguments();
        // Without an "onde" argument no swatch gets a listener and neither title is set, so the
        // dialog shows but swatch clicks do nothing.
        if(bundle != null && bundle.getString("onde") != null){
            colorTarget = bundle.getString("onde");
            Log.d("Selecionad", colorTarget+" ");
            // Only the exact string "f" means background; "F" or any other value gives the text
            // colour title.
            if("f".equals(colorTarget)){
                getDialog().setTitle("Cor de Fundo");
                titleView.setText("Cor de Fundo");
            }else{
                getDialog().setTitle("Cor de Letra");
                titleView.setText("Cor de Letra");
            }

            // All swatches share this one listener, and onClick tells them apart only by their
            // tag.
            rootView.findViewById(R.id.c1).setOnClickListener(this);
            rootView.findViewById(R.id.c2).setOnClickListener(this);
            rootView.findViewById(R.id.c3).setOnClickListener(this);
            rootView.findViewById(R.id.c4).setOnClickListener(this);
            rootView.findViewById(R.id.c5).setOnClickListener(this);
            rootView.findViewById(R.id.c6).setOnClickListener(this);
            rootView.findViewById(R.id.c7).setOnClickListener(this);
            rootView.findViewById(R.id.c8).setOnClickListener(this);
            rootView.findViewById(R.id.c9).setOnClickListener(this);
            rootView.findViewById(R.id.c10).setOnClickListener(this);
            rootView.findViewById(R.id.c11).setOnClickListener(this);
            rootView.findViewById(R.id.c12).setOnClickListener(this);
            rootView.findViewById(R.id.c13).setOnClickListener(this);
            rootView.findViewById(R.id.c14).setOnClickListener(this);
            rootView.findViewById(R.id.c15).setOnClickListener(this);

        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // The tag is turned into a string with String.valueOf; a view without a tag posts nothing.
        if(v != null && v.getTag() != null){
            // Example: with onde "f", a tap on a swatch posts the tag under LAST_COR_FUNDO;
            // otherwise the key is LAST_COR_LETRA.
            if("f".equals(colorTarget)){
                EventBus.getDefault().post( new ColorChosenEvent(PreferenceKey.LAST_COR_FUNDO.value, String.valueOf(v.getTag())));
            }else{
                EventBus.getDefault().post( new ColorChosenEvent(PreferenceKey.LAST_COR_LETRA.value, String.valueOf(v.getTag())));
            }
        }
        // Dismissal happens on every click, whether or not an event was posted.
        ColorSelectionDialogFragment.this.dismiss();
    }
}
