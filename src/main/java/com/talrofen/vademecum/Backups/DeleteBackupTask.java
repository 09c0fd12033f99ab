/*
 * Moves one Drive file to the trash on a background thread and reports the outcome as an int code:
 * -1 done, 0 when sign-in needs user action, 1 when the host cannot be resolved, 2 for any other
 * error. onPreExecute and onPostExecute notify the listener on the main thread, before and after
 * the request.
 */
package com.talrofen.vademecum.Backups;

import android.os.AsyncTask;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.talrofen.vademecum.contracts.DeleteBackupListener;

import java.net.UnknownHostException;

public class DeleteBackupTask extends AsyncTask<Integer, String, Integer> {
    DeleteBackupListener listener;
    File file;
    Drive drive;

    public DeleteBackupTask(DeleteBackupListener listener, Drive drive, File file) {
        this.file = file;
        this.listener = listener;
        this.drive = drive;
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        try {
            // The file goes to the Drive trash rather than being removed for good.
            drive.files().trash(file.getId()).execute();

        }catch (UserRecoverableAuthIOException e) {
            return 0;
        } catch (UnknownHostException e) {
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
        return -1;
    }

    @Override
    protected void onPreExecute() {
        listener.onDeleteStarted();
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The result code is passed on for every outcome; the deleted file is reported only on success.
        listener.onDeleteFinished(result);
        if(result == -1){
            listener.onBackupDeleted(file);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
