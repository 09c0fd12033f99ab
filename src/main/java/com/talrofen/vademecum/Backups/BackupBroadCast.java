package com.talrofen.vademecum.Backups;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BackupBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent backupIntent = new Intent(context,BackupService.class);
        // Each alarm starts the service again, which uploads and arms the next alarm.
        context.startService(backupIntent);
    }
}
