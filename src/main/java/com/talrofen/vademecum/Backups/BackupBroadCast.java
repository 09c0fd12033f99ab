package com.talrofen.vademecum.Backups;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BackupBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent backupIntent = new Intent(context,BackupService.class);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // On Android 8 (O) and later nothing is started here, so the alarm chain does not
            // continue on those versions.
            context.startService(backupIntent);
        }
    }
}
