/*
 * Follows Starter, the launcher, through its routes: the first run goes through InitConfiguration
 * to MainActivity, a later run through InitSplash, and a refused storage permission stops at an
 * explanation dialog. follow() checks that each started intent targets the expected activity
 * before building it from that intent. That way each step sees the extras the previous one put
 * there.
 */
package com.talrofen.vademecum.NOVAS_ATIVIDADES;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talrofen.vademecum.Atividades.MainActivity;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.prefs.FirstRunPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StarterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Background work started with AsyncTask finishes inside the step that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Asserts the intent's target, builds that activity from the very intent, and advances the
     * main looper five seconds so delayed posts have fired.
     */
    private <T extends Activity> T follow(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    @Test
    public void firstRunLandsOnMainActivityWithTheBundledTexts() {
        // Storage is granted beforehand, so Starter goes on without asking.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Starter starter = Robolectric.setupActivity(Starter.class);
        InitConfiguration init = follow(shadowOf(starter).getNextStartedActivity(), InitConfiguration.class);
        init.findViewById(R.id.btn_initconfiguration_start).performClick();
        MainActivity main = follow(shadowOf(init).getNextStartedActivity(), MainActivity.class);

        RecyclerView list = main.findViewById(R.id.recyclerview_listagem_textos);
        // Ten bundled texts are listed, the first titled "Constituição Federal".
        assertEquals(10, list.getAdapter().getItemCount());
        TextView firstTitle = list.getChildAt(0).findViewById(R.id.textview_lei_titulo);
        assertEquals("Constituição Federal", firstTitle.getText().toString());
    }

    @Test
    public void aLaterRunGoesThroughInitSplash() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Marks the first run as done, which sends Starter to InitSplash instead of the
        // configuration screen.
        FirstRunPrefs.markFirstRunDone(app);
        Starter starter = Robolectric.setupActivity(Starter.class);
        InitSplash splash = follow(shadowOf(starter).getNextStartedActivity(), InitSplash.class);
        follow(shadowOf(splash).getNextStartedActivity(), MainActivity.class);
    }

    @Test
    public void aDeniedStoragePermissionShowsTheExplanation() {
        Starter starter = Robolectric.setupActivity(Starter.class);
        // Without the grant Starter asks for storage; Robolectric records the request as a started
        // intent with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(starter).getNextStartedActivity().getAction());
        // denied once: the system would ask again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        // Plays the system's answer by hand; request code 1 must match the one Starter asked with.
        starter.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Sem a permissão de 'Armazenamento'"));
        // After the refusal nothing further is started.
        assertEquals(null, shadowOf(starter).getNextStartedActivity());
    }
}
