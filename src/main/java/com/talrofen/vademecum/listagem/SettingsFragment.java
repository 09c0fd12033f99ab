/*
 * Shows the settings menu links and the current sign-in state. Three text links open the reading,
 * backup and general settings screens. The two sign-in buttons only post a LoginEvent on the
 * default EventBus and leave the sign-in itself to whichever subscriber handles it.
 * refreshUserView reads the stored name, e-mail and photo from PreferencesHelper and decides which
 * of the two buttons is visible. It runs from onCreateView and again on every onResume, so a
 * change made elsewhere shows once the fragment resumes.
 */
package com.talrofen.vademecum.listagem;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talrofen.vademecum.Atividades.Configs.ConfigBackup;
import com.talrofen.vademecum.Atividades.Configs.ConfigGerais;
import com.talrofen.vademecum.Atividades.Configs.ConfigLeitura;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.events.LoginEvent;
import com.talrofen.vademecum.ui.base.BaseFragment;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

public class SettingsFragment extends BaseFragment {
    /**
     * Set in onCreateView; refreshUserView looks up all its views through it, so that method must
     * not run before onCreateView.
     */
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("Configurações");
        rootView = inflater.inflate(R.layout.fagment_nav_configuracoes, container, false);

        TextView textViewConfiguracoesTelaDeLeitura = rootView.findViewById(R.id.textview_configuracoes_tela_de_leitura);
        textViewConfiguracoesTelaDeLeitura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started on top of the current activity, which stays on the back stack.
                Intent intent = new Intent(getActivity(), ConfigLeitura.class);
                startActivity(intent);
            }
        });

        TextView textViewConfiguracoesTelaDeBackup = rootView.findViewById(R.id.textview_configuracoes_tela_de_backup);
        textViewConfiguracoesTelaDeBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConfigBackup.class);
                startActivity(intent);
                // Finishing here means Back from the backup screen does not return to this
                // activity.
                getActivity().finish();
            }
        });

        TextView textViewConfiguracoesTelaDeGerais = rootView.findViewById(R.id.textview_configuracoes_tela_de_gerais);
        textViewConfiguracoesTelaDeGerais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConfigGerais.class);
                // CLEAR_TASK only takes effect together with NEW_TASK; the pair empties the
                // current task so the general settings screen starts as its only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });

        Button btnGoogleLogin = rootView.findViewById(R.id.btn_google_login);
        btnGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fragment does not subscribe to LoginEvent, so its own buttons and labels
                // change only when refreshUserView runs again.
                EventBus.getDefault().post(new LoginEvent(true));
            }
        });

        Button btnGoogleDesconect = rootView.findViewById(R.id.btn_google_desconect);
        btnGoogleDesconect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false asks for sign-out. refreshUserView keeps showing a signed-in user while an
                // e-mail is stored, so the handler has to clear that e-mail for this screen to
                // switch back.
                EventBus.getDefault().post(new LoginEvent(false));
            }
        });

        refreshUserView();

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu so no options show while this fragment is
        // displayed.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Refreshing before super.onResume picks up sign-in data saved while another screen was in
        // front.
        refreshUserView();
        super.onResume();
    }

    public void refreshUserView() {

        TextView textViewUserName = rootView.findViewById(R.id.textview_usuario_nome);
        TextView textViewUserEmail = rootView.findViewById(R.id.textview_usuario_email);
        Button btnGoogleLogin = rootView.findViewById(R.id.btn_google_login);
        Button btnGoogleDesconect = rootView.findViewById(R.id.btn_google_desconect);
        RoundedImageView ivUserPhoto = rootView.findViewById(R.id.profile_image);

        // a stored e-mail means a signed-in user
        if (PreferencesHelper.getUserEmail(getActivity()) != null) {
            // In each branch exactly one of the two buttons is visible.
            btnGoogleLogin.setVisibility(View.GONE);
            btnGoogleDesconect.setVisibility(View.VISIBLE);

            // Picasso loads the stored photo into the view asynchronously, so the image may appear
            // after the texts.
            Picasso.with(getActivity())
                    .load(PreferencesHelper.getUserPhoto(getActivity()))
                    .into(ivUserPhoto);

            textViewUserName.setText(PreferencesHelper.getUserName(getActivity()));
            textViewUserEmail.setText(PreferencesHelper.getUserEmail(getActivity()));
        } else {
            textViewUserName.setText("Usuário não identificado");
            textViewUserEmail.setText("Clique em conectar");
            // The bundled user_profile drawable replaces any photo shown earlier, so signing out
            // does not leave the old picture.
            Picasso.with(getActivity())
                    .load(R.drawable.user_profile).into(ivUserPhoto);
            btnGoogleLogin.setVisibility(View.VISIBLE);
            btnGoogleDesconect.setVisibility(View.GONE);
        }

    }
}
