/*
 * Keeps a chain of one-shot alarms that uploads an automatic Drive backup at a set interval while
 * PRO is enabled. Each start builds a Drive client for the saved account and re-arms the alarm.
 * Starts after the first one of this instance also run an UploadBackupTask, which reports back to
 * onUploadFinished, and that method turns the result code into a notification. The alarm fires
 * BackupBroadCast, which starts the service again, and onDestroy cancels the pending alarm, which
 * ends the chain.
 */
package com.talrofen.vademecum.Backups;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.talrofen.vademecum.Atividades.VersaoPRO;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.contracts.UploadBackupListener;

import java.util.Collections;

/**
 * Service that keeps a one-shot alarm chain for automatic Drive backups and shows each upload
 * result that is not silent as a notification. It acts as its own UploadBackupListener.
 */
public class BackupService extends Service implements UploadBackupListener {

    UploadBackupListener listener;
    UploadBackupTask uploadTask;
    private Drive drive;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Scheduling and cancelling both build their PendingIntent with this code and target, so a
     * cancel matches the alarm that was set and each new schedule replaces the previous one.
     */
    public int requestCode = 99999;
    int intervalHours;
    int ONE_SECOND = 1000;
    int TEN_SECONDS = 10 * ONE_SECOND;
    int ONE_MINUTE = 60 * ONE_SECOND;
    /**
     * This is 3,600,000 ms; multiplied by an int hour count, the product stays within int range up
     * to 596 hours.
     */
    int ONE_HOUR = 60 * ONE_MINUTE;

    /**
     * The start that creates this instance only arms the alarm; later starts, which come from the
     * alarm, also upload. A recreated service skips the upload on its first start again.
     */
    boolean firstRun = true;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        VersaoPRO.revalidateProPurchase(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.listener = this;
        if (VersaoPRO.isProEnabled(this)) {
            // Requests the drive.file scope for the account saved in preferences; the
            // vademecum.drive.url system property can replace the library's default root URL.
            this.drive = (new com.google.api.services.drive.Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), GoogleAccountCredential.usingOAuth2(this, Collections.singletonList("https://www.googleapis.com/auth/drive.file")).setSelectedAccountName(PreferencesHelper.getUserEmail(this)))).setRootUrl(System.getProperty("vademecum.drive.url", Drive.DEFAULT_ROOT_URL)).build();
            scheduleBackupAlarm();
            if(firstRun){
                firstRun = !firstRun;
            }else{
                // The task adds the "[BACKUP] " prefix, giving titles such as "[BACKUP] <millis>
                // (Automático)", and automatic=true marks the file for pruning.
                uploadTask = new UploadBackupTask(String.valueOf(System.currentTimeMillis() + " (Automático)"), drive, listener, PreferencesHelper.getLastVersionSaved(this), true);
                uploadTask.execute();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        cancelBackupAlarm();
        stopSelf();
        super.onDestroy();
    }

    public void scheduleBackupAlarm() {
        intervalHours = PreferencesHelper.getAutomaticBackupTime(this);
        Intent intent = new Intent(getApplicationContext(), BackupBroadCast.class);
        PendingIntent pending = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Zero or fewer hours arms nothing, so the chain stops after this run; 6 hours gives now +
        // 21,600,000 ms.
        if (intervalHours > 0) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (intervalHours * ONE_HOUR), pending);
        }
    }

    public void cancelBackupAlarm() {
        Intent intent = new Intent(getApplicationContext(), BackupBroadCast.class);
        PendingIntent pending = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pending);
    }

    @Override
    public void onUploadFinished(int result) {

        // The codes are the upload task results: -1 success, 0 login needs user action, 1 host
        // not resolved, 2 any other failure.
        switch (result) {
            case -1:
                // Only a success honours the silent-alerts preference; failures always notify, and
                // codes outside -1 to 2 show nothing.
                showNotification("Backup salvo com sucesso", PreferencesHelper.isSilentAlertsEnabled(this));
                break;
            case 0:
                showNotification("Falha de Login", false);
                break;
            case 1:
                showNotification("Verifique sua conexão com a internet", false);
                break;
            case 2:
                showNotification("Verifique sua conexão com a internet", false);
                break;
        }
    }

    public void showNotification(String message, boolean silent) {
        // A silent result shows no notification.
        if (silent) {
            return;
        }
        this.notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.novo_icone_silhuete)
                .setContentTitle("Backup Automático")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(null);

        notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 0 makes each result replace the previous notification.
        notificationManager.notify(
                0, notificationBuilder.build());

    }

    /**
     * UploadBackupTask calls onUploadStarted and onUploadCancelled on start and on cancel; the service ignores both.
     */
    @Override
    public void onUploadStarted() {

    }

    @Override
    public void onUploadCancelled() {

    }
}
