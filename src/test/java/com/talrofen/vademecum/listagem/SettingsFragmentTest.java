/*
 * Robolectric tests for SettingsFragment: show() hosts a fresh fragment in a plain
 * AppCompatActivity and sets host, which clickAndGetStarted and the third test read, so show()
 * must run first. The tests check which activity each entry starts, the LoginEvent values the
 * account buttons post on the default EventBus, and how the account block changes once a user is
 * stored in the app's preferences.
 */
package com.talrofen.vademecum.listagem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.talrofen.vademecum.Atividades.Configs.ConfigBackup;
import com.talrofen.vademecum.Atividades.Configs.ConfigGerais;
import com.talrofen.vademecum.Atividades.Configs.ConfigLeitura;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.events.LoginEvent;
import com.talrofen.vademecum.preferences.PreferenceKey;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Keeps each event's loggedIn flag in arrival order; under EventBus's default posting thread
     * mode the flag is added during the post call itself, so the list is complete as soon as the
     * clicks return.
     */
    public static class LoginRecorder {
        final List<Boolean> events = new ArrayList<>();

        @Subscribe
        public void onEvent(LoginEvent event) {
            events.add(event.loggedIn);
        }
    }

    private AppCompatActivity host;

    private View show() {
        host = Robolectric.setupActivity(AppCompatActivity.class);
        SettingsFragment fragment = new SettingsFragment();
        // commitNow runs the add synchronously, so the fragment's view already exists when getView
        // is read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private Intent clickAndGetStarted(View root, int id) {
        root.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call gives this click's
        // intent only while every earlier click started exactly one activity.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachEntryStartsItsScreen() {
        View root = show();
        assertEquals(ConfigLeitura.class.getName(), clickAndGetStarted(root, R.id.textview_configuracoes_tela_de_leitura).getComponent().getClassName());
        assertEquals(ConfigBackup.class.getName(), clickAndGetStarted(root, R.id.textview_configuracoes_tela_de_backup).getComponent().getClassName());
        Intent gerais = clickAndGetStarted(root, R.id.textview_configuracoes_tela_de_gerais);
        assertEquals(ConfigGerais.class.getName(), gerais.getComponent().getClassName());
        // The mask keeps just these two flags, so other flags on the intent cannot fail the check,
        // while both of them must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                gerais.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(host.isFinishing());
    }

    @Test
    public void logInAndDisconnectPostLoginEvents() {
        LoginRecorder recorder = new LoginRecorder();
        EventBus.getDefault().register(recorder);
        try {
            View root = show();
            root.findViewById(R.id.btn_google_login).performClick();
            root.findViewById(R.id.btn_google_desconect).performClick();
            assertEquals(Arrays.asList(true, false), recorder.events);
        } finally {
            // The default bus outlives the test, so the recorder is removed even when an assertion
            // fails; left registered it would keep receiving events posted by later tests.
            EventBus.getDefault().unregister(recorder);
        }
    }

    @Test
    public void theAccountBlockShowsTheStoredUser() {
        View root = show();
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_google_login).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btn_google_desconect).getVisibility());
        // Mode 0 is MODE_PRIVATE; commit writes synchronously, so refreshUserView below reads both
        // values.
        host.getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, 0).edit()
                .putString(PreferenceKey.USER_EMAIL.value, "ana@example.com")
                .putString(PreferenceKey.USER_NAME.value, "Ana").commit();
        ((SettingsFragment) host.getSupportFragmentManager().getFragments().get(0)).refreshUserView();
        assertEquals("Ana", ((TextView) root.findViewById(R.id.textview_usuario_nome)).getText().toString());
        assertEquals("ana@example.com", ((TextView) root.findViewById(R.id.textview_usuario_email)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.btn_google_login).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_google_desconect).getVisibility());
    }
}
