/*
 * Walks the app from its launch intent the way a user would, printing each screen until
 * MainActivity is reached. Two local servers are started first, their URLs are set as system
 * properties, and both are stopped at the end. Each round builds the activity an intent names,
 * waits for its next intent and grants any permission it asks for. It then prints the screen and
 * taps its first visible button when the activity starts nothing by itself.
 */
package com.talrofen.vademecum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrofen.vademecum.Atividades.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import drive.DriveServer;
import textsapi.TextsApiServer;

/** The host's part of the start command (see README): starts the launcher activity and follows the app's intents. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TextsApiServer texts = new TextsApiServer(0, new File(TextsApiServer.DATA_FILE));
        // Set before the first activity is built, so code reading these properties during startup
        // finds the servers.
        System.setProperty("vademecum.api.url", texts.url());
        DriveServer drive = DriveServer.start(new File("target/drive-files"), 0);
        System.setProperty("vademecum.drive.url", drive.url());
        System.out.println("[texts API stand-in at " + texts.url() + ", Drive stand-in at " + drive.url() + "]");
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The walk ends at MainActivity, or when a step starts nothing and shows no button.
        while (next != null) {
            // The class named by the intent is loaded by name and built with the intent itself, so
            // its extras arrive.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowActivity shadow = shadowOf(activity);
            next = waitForNext(shadow);
            // Read every round but used only when the next intent is a permission request.
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                System.out.println("  [asks for " + String.join(", ", asked.requestedPermissions) + "; the user allows]");
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // A new int array is all zeros, which is PERMISSION_GRANTED, so every requested
                // permission is reported as granted.
                int[] results = new int[asked.requestedPermissions.length];
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                next = waitForNext(shadow);
            }
            Button start = print(activity);
            if (activity instanceof MainActivity) {
                break;
            }
            if (next == null && start != null) {
                System.out.println("  [the user taps '" + start.getText() + "']");
                start.performClick();
                next = waitForNext(shadow);
            }
        }
        texts.stop();
        drive.stop();
    }

    private static Intent waitForNext(ShadowActivity shadow) throws InterruptedException {
        // Polls up to 100 times; each round advances the looper clock 100 ms and sleeps 20 ms of
        // real time so background threads can post their results. peek leaves the intent in place,
        // and the final get consumes it or gives null.
        for (int i = 0; i < 100 && shadow.peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return shadow.getNextStartedActivity();
    }

    /** Prints the screen; gives its first visible button, the one a user taps to go on. */
    private static Button print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        Button button = printTexts(activity.getWindow().getDecorView(), "  ", null);
        // Only the latest dialog is printed, and its buttons are never the one returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            printTexts(dialog.getWindow().getDecorView(), "    ", null);
        }
        return button;
    }

    private static Button printTexts(View view, String indent, Button button) {
        // An invisible or gone view hides its whole subtree, so none of it is printed or returned.
        if (view.getVisibility() != View.VISIBLE) {
            return button;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // Button extends TextView, so a button's label is printed above too; only the first button
        // in pre-order is kept.
        button = button == null && view instanceof Button ? (Button) view : button;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Children of a list are numbered and indented one level further, so each row's texts
            // group under it.
            if (view instanceof RecyclerView) {
                System.out.println(indent + "row " + i + ":");
            }
            button = printTexts(((ViewGroup) view).getChildAt(i), view instanceof RecyclerView ? indent + "  " : indent, button);
        }
        return button;
    }
}
