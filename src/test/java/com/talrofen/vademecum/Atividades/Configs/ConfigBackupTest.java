/*
 * Exercises the ConfigBackup settings screen against a DriveServer started in a temporary folder,
 * which the screen reaches through the vademecum.drive.url system property. setUp makes AsyncTasks
 * run inline, grants the contacts and storage permissions, registers an account holding a
 * drive.file token, saves it as the app's user, stores a Texto titled "Original" and then builds
 * the screen. Each test taps cards, answers dialogs and idles the main looper before checking
 * saved, listed, restored, deleted and automatic backups, permission and account errors, and the
 * pro-only interval setting.
 */
package com.talrofen.vademecum.Atividades.Configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.google.android.gms.auth.api.Auth;
import com.talrofen.vademecum.Atividades.VersaoPRO;
import com.talrofen.vademecum.Backups.BackupBroadCast;
import com.talrofen.vademecum.Backups.BackupService;
import com.talrofen.vademecum.Models.Lei;
import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.data.queries.TextoQueries;
import com.talrofen.vademecum.storage.AppConstants;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Executor;

import io.realm.Realm;
import drive.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigBackupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private DriveServer drive;
    private ConfigBackup screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server stores its data under tmp's drive folder, which the damaged-backup test later
        // overwrites.
        drive = DriveServer.start(tmp.newFolder("drive"), 0);
        // Must be set before the screen is built below, and tearDown clears it so later tests
        // don't inherit it.
        System.setProperty("vademecum.drive.url", drive.url());
        // AsyncTasks run synchronously on the calling thread, so each tap finishes its background
        // work before the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // Granted up front; aContactsPermissionDeniedOnceIsAskedAgain denies contacts later to
        // exercise the request path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE);
        Account account = new Account("leitor@example.com", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        // The token type names the drive.file OAuth scope, so asking AccountManager for that type
        // returns "token".
        AccountManager.get(app).setAuthToken(account, "oauth2: https://www.googleapis.com/auth/drive.file", "token");
        // Saves a signed-in account as the user, and withoutAnAccountTheAccountAlertShows clears
        // it again with null.
        PreferencesHelper.saveUser(app, Auth.GoogleSignInApi.getSignInResultFromIntent(
                new Intent().putExtra("email", "leitor@example.com")).getSignInAccount());
        // Record 900001 starts as "Original", the baseline that the restore tests compare against.
        saveTitle("Original");
        // Built last, once the server, account and data are in place.
        screen = Robolectric.buildActivity(ConfigBackup.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the server and clears the property so the next test's setUp starts fresh.
        drive.stop();
        System.clearProperty("vademecum.drive.url");
    }

    /**
     * Each call saves record 900001 with a new title in its own realm, which is closed afterwards;
     * savedTitle reads the record back.
     */
    private void saveTitle(String title) {
        Realm realm = Realm.getDefaultInstance();
        Texto texto = new Texto();
        texto.setId(900001);
        texto.setTitulo(title);
        texto.setDescricao("Lei");
        TextoQueries.saveTexto(realm, texto);
        realm.close();
    }

    private String savedTitle() {
        Realm realm = Realm.getDefaultInstance();
        // The title is copied into a String before close, because a managed Realm object cannot be
        // read after its realm closes.
        String title = realm.where(Texto.class).equalTo("id", 900001).findFirst().getTitulo();
        realm.close();
        return title;
    }

    /**
     * Clicks a view, then drains the main looper so posted work and dialogs are in place before
     * the test reads them.
     */
    private void tap(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The newest dialog, cast to the support AlertDialog class.
     */
    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void confirm() {
        // Presses the positive button and drains the looper so the confirmed action finishes.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first view of the given type, optionally with exactly matching
     * text; matching casts to TextView, so pass a null text for any other type.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(String.valueOf(((TextView) view).getText())))) {
            return view;
        }
        // The loop runs only for a ViewGroup, so leaf views end the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean shows(Dialog dialog, String text) {
        // A null dialog searches the activity window; otherwise the dialog's own window is
        // searched.
        return find((dialog == null ? screen.getWindow() : dialog.getWindow()).getDecorView(), TextView.class, text) != null;
    }

    /**
     * Opens the save card, types the title into the dialog's first EditText and confirms, which
     * runs the save inline because AsyncTasks are synchronous here.
     */
    private void saveBackup(String title) {
        tap(R.id.cardview_backup_salvar);
        ((EditText) find(dialog().getWindow().getDecorView(), EditText.class, null)).setText(title);
        confirm();
    }

    /**
     * Opens the restore card and lays out the list so its rows exist for findViewById and find.
     */
    private RecyclerView listBackups() {
        tap(R.id.cardview_backup_restaurar);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview_backups);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    @Test
    public void aSavedBackupIsListedWithItsTitle() {
        saveBackup("Antes da prova");
        // The success message appears on the screen itself, not in the newest dialog.
        assertTrue(shows(null, "Backup salvo com sucesso"));

        RecyclerView list = listBackups();

        // One backup saved gives one row, showing the title typed in the dialog.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(find(list, TextView.class, "Antes da prova") != null);
    }

    @Test
    public void restoringABackupBringsBackTheDataOfThatTime() {
        // The title at backup time differs from both the setUp "Original" and the later change, so
        // only a real restore brings this middle value back.
        saveTitle("Na hora do backup");
        saveBackup("Agora");
        saveTitle("Mudado depois do backup");

        // Clicking the first row asks for confirmation, and confirm() runs the restore.
        listBackups().findViewById(R.id.linearLayout_backup_click).performClick();
        confirm();

        assertTrue(shows(null, "Backup restaurado com sucesso"));
        assertEquals("Na hora do backup", savedTitle());
    }

    @Test
    public void aDamagedBackupShowsItsErrorAndKeepsTheData() throws Exception {
        saveBackup("Agora");
        // Every stored file except the files.json listing is overwritten with junk, so the backup
        // is still listed but its content is broken.
        for (File stored : new File(tmp.getRoot(), "drive").listFiles()) {
            if (!stored.getName().equals("files.json")) {
                FileUtils.writeStringToFile(stored, "cortado", "UTF-8");
            }
        }
        saveTitle("Depois do backup");

        listBackups().findViewById(R.id.linearLayout_backup_click).performClick();
        confirm();

        // The failure shows the connection message in a dialog, leaves the local title untouched,
        // and the screen's realm must be closed afterwards.
        assertTrue(shows(dialog(), "Verifique sua conexão e tente novamente"));
        assertEquals("Depois do backup", savedTitle());
        assertTrue(screen.realm.isClosed());
    }

    @Test
    public void aBackupThatCannotBeZippedIsNotReportedAsSaved() throws Exception {
        // A junk file already sitting at backup.zip in the backup root makes the zip step fail; it
        // is deleted once the save attempt ends.
        File zip = new File(AppConstants.backupRootDir, "backup.zip");
        FileUtils.writeStringToFile(zip, "cortado", "UTF-8");

        saveBackup("Agora");
        zip.delete();

        // An error dialog appears instead of success, and nothing reaches the server, so the list
        // shows its empty message.
        assertTrue(shows(dialog(), "Verifique sua conexão e tente novamente"));
        listBackups();
        assertTrue(shows(null, "Você não possui backups salvos"));
    }

    @Test
    public void aDeletedBackupLeavesTheList() {
        saveBackup("Velho");
        RecyclerView list = listBackups();

        // Deletes the only row after confirmation; the open adapter drops to 0, and reopening the
        // list shows the empty message, so the delete reached the server too.
        list.findViewById(R.id.imagebutton_backup_deletar).performClick();
        confirm();

        assertEquals(0, list.getAdapter().getItemCount());
        listBackups();
        assertTrue(shows(null, "Você não possui backups salvos"));
    }

    @Test
    public void aLocalFileRestoresItsData() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // A Lei is written and the database file is copied to meu.realm while the title is still
        // "Original".
        realm.copyToRealm(new Lei());
        realm.commitTransaction();
        File local = new File(AppConstants.backupDir, "meu.realm");
        File database = new File(realm.getPath());
        FileUtils.copyFile(database, local);
        realm.close();
        // Changes the title after the copy, and the leftover download below is copied from this
        // changed database.
        saveTitle("Mudado depois da copia");
        // a download left over by an earlier restore from Drive
        FileUtils.copyFile(database, new File(AppConstants.backupRealmFile));

        // The file card opens a FilePickerDialog; marking the copy and pressing select restores
        // from it.
        tap(R.id.cardview_backup_arquivo);
        FilePickerDialog picker = (FilePickerDialog) ShadowDialog.getLatestDialog();
        picker.markFiles(Collections.singletonList(local.getPath()));
        picker.findViewById(com.github.angads25.filepicker.R.id.select).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // "Original" proves the picked file was used, not the leftover download, which holds
        // "Mudado depois da copia".
        assertEquals("Original", savedTitle());
        // The database file must still exist at its path after the restore.
        assertTrue(database.isFile());
    }

    @Test
    public void aContactsPermissionDeniedOnceIsAskedAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        // Contacts is denied with the rationale flag on, so the screen must ask again rather than
        // give up.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        tap(R.id.cardview_backup_salvar);
        ShadowActivity.PermissionsRequest first = shadowOf(screen).getLastRequestedPermission();

        // Feeds a denial to the first request; a new request object for the same permission must
        // follow.
        screen.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        ShadowActivity.PermissionsRequest again = shadowOf(screen).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(Manifest.permission.READ_CONTACTS, again.requestedPermissions[0]);
    }

    @Test
    public void withoutAnAccountTheAccountAlertShows() {
        // With no saved user, the restore card must show the account alert in a dialog.
        PreferencesHelper.saveUser(app, null);

        tap(R.id.cardview_backup_restaurar);

        assertTrue(shows(dialog(), "Primeiro você deve selecionar uma conta na tela de configurações"));
    }

    @Test
    public void anUnreachableServerShowsItsError() {
        // With the server stopped before the tap, the listing fails and shows the connection
        // message.
        drive.stop();

        tap(R.id.cardview_backup_restaurar);

        assertTrue(shows(dialog(), "Verifique sua conexão e tente novamente"));
    }

    @Test
    public void theIntervalWithoutProShowsTheProDialogAndStaysOff() {
        // Without a pro purchase the 24-hour option is refused: the pro dialog shows, the interval
        // stays 0, and the group falls back to disabled.
        tap(R.id.rdbutton_24horas);

        assertTrue(shows(dialog(), "Recurso Exclusivo"));
        assertEquals(0, PreferencesHelper.getAutomaticBackupTime(app));
        assertEquals(R.id.rdbutton_desativado, ((RadioGroup) screen.findViewById(R.id.rdgroup)).getCheckedRadioButtonId());
    }

    @Test
    public void theIntervalWithProArmsTheServiceThatKeepsFiveAutomaticBackups() {
        // Adds the pro SKU to the account's purchases in IInAppBillingService, then revalidates
        // and idles so the pro state is settled before the tap.
        IInAppBillingService.addPurchase(app, "talrofen_pagamento_unico_2016");
        VersaoPRO.revalidateProPurchase(app);
        shadowOf(Looper.getMainLooper()).idle();

        // With pro, the 12-hour option stores 12 and starts BackupService.
        tap(R.id.rdbutton_12horas);

        assertEquals(12, PreferencesHelper.getAutomaticBackupTime(app));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackupService.class.getName(), started.getComponent().getClassName());
        // Builds the service from the started intent and delivers start id 1; each later alarm
        // below gets the next id.
        ServiceController<BackupService> service = Robolectric.buildService(BackupService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Converts the next alarm into whole hours, where adding 60000 ms absorbs the time that
        // passed since scheduling. For example, 43,199,990 + 60,000 = 43,259,990, which divided by
        // 3,600,000 gives 12 instead of 11.
        long hours = (shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis() + 60000) / 3600000;
        assertEquals(12, hours);
        // Alarms 2 to 7: each receiver call must start BackupService again, and the new start id
        // runs another backup.
        for (int alarm = 2; alarm <= 7; alarm++) {
            new BackupBroadCast().onReceive(app, new Intent());
            assertEquals(BackupService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            service.startCommand(0, alarm);
            shadowOf(Looper.getMainLooper()).idle();
        }

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification reports a successful save.
        assertEquals("Backup salvo com sucesso", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        notifications.cancelAll();
        // With silent alerts on, the run with start id 8 must post nothing after cancelAll has
        // cleared the earlier notifications.
        PreferencesHelper.setSilentAlertsEnabled(app, true);
        service.startCommand(0, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // After eight service runs the list holds five, the number of automatic backups kept.
        assertEquals(5, listBackups().getAdapter().getItemCount());
    }
}
