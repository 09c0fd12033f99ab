// Stand-in for permission-utils' PermissionManager: one request through the Activity, answered via handleResult.
package rebus.permissionutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Collects permissions and callbacks by chaining, then ask stores this manager in the static
 * pending field before the system request; handleResult must be called from the Activity's result
 * callback with that request code, and it reads and clears pending, so only the latest ask is
 * answered.
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 100;
    private static PermissionManager pending;

    private final Activity activity;
    private final ArrayList<PermissionEnum> permissions = new ArrayList<>();
    private boolean askagain;
    private AskagainCallback askagainCallback;
    private FullCallback fullCallback;

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(Context context) {
        return new PermissionManager((Activity) context);
    }

    public PermissionManager permission(PermissionEnum... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionManager askagain(boolean askagain) {
        this.askagain = askagain;
        return this;
    }

    public PermissionManager askagainCallback(AskagainCallback askagainCallback) {
        this.askagainCallback = askagainCallback;
        return this;
    }

    public PermissionManager callback(FullCallback fullCallback) {
        this.fullCallback = fullCallback;
        return this;
    }

    /** Granted permissions are answered at once; the others are requested from the Activity. */
    public void ask() {
        ArrayList<String> missing = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            if (!PermissionUtils.isGranted(activity, permission)) {
                missing.add(permission.toString());
            }
        }
        if (missing.isEmpty()) {
            if (fullCallback != null) {
                fullCallback.result(new ArrayList<>(permissions), new ArrayList<PermissionEnum>(),
                        new ArrayList<PermissionEnum>(), new ArrayList<>(permissions));
            }
            return;
        }
        pending = this;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** A permission denied but still askable goes to the askagain callback, whose yes asks once more. */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        final PermissionManager manager = pending;
        if (requestCode != REQUEST_CODE || manager == null) {
            return;
        }
        pending = null;
        ArrayList<PermissionEnum> granted = new ArrayList<>();
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        ArrayList<PermissionEnum> deniedForever = new ArrayList<>();
        ArrayList<PermissionEnum> asked = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            PermissionEnum permission = PermissionEnum.fromManifestPermission(permissions[i]);
            if (permission == null) {
                continue;
            }
            asked.add(permission);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(manager.activity, permissions[i])) {
                denied.add(permission);
            } else {
                deniedForever.add(permission);
            }
        }
        // The full callback still gets this round's lists when a yes asks again, so it may be
        // called twice for one request.
        if (!denied.isEmpty() && manager.askagain && manager.askagainCallback != null) {
            manager.askagainCallback.showRequestPermission(new AskagainCallback.UserResponse() {
                @Override
                public void result(boolean askagain) {
                    if (askagain) {
                        manager.ask();
                    }
                }
            });
        }
        if (manager.fullCallback != null) {
            manager.fullCallback.result(granted, denied, deniedForever, asked);
        }
    }
}
