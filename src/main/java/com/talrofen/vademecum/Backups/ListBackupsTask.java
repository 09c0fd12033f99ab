/*
 * Lists this app's backups on Drive for a DriveView. onPreExecute shows loading, and
 * doInBackground queries untrashed files whose title contains "[BACKUP]" and keeps those carrying
 * the owner property. onPostExecute then passes on the list on success, or the error code
 * otherwise. Codes: -1 done, 0 sign-in needs user action, 1 host not resolved, 2 any other error.
 */
package com.talrofen.vademecum.Backups;

import android.os.AsyncTask;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Property;
import com.talrofen.vademecum.contracts.DriveView;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ListBackupsTask extends AsyncTask<Integer, String, Integer> {

    DriveView listener;
    List<File> backupFiles;
    Drive drive;

    public ListBackupsTask(Drive drive, DriveView listener) {
        this.drive = drive;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        try {
            // Only the first page of results is read; no next page token is followed.
            FileList fileList = drive.files().list().setQ("title contains '[BACKUP]' and trashed = false").setPageToken(null).execute();
            backupFiles = new ArrayList<>();
            File currentFile;
            for (int i = 0; i < fileList.getItems().size(); i++) {
                currentFile = fileList.getItems().get(i);
                Log.d("DriveAccount",currentFile.getTitle()+" ");
                if(currentFile != null && currentFile.getTitle().contains("[BACKUP]") && currentFile.getProperties()!=null){
                    List<Property> properties = currentFile.getProperties();
                    for (int n= 0; n < properties.size(); n++) {
                        // containsValue checks the property's values, so a file matches when any
                        // of its properties holds the owner value that UploadBackupTask writes. A
                        // file is added once for each matching property.
                        if (properties.get(n).containsValue("talrofen")) {
                            backupFiles.add(currentFile);
                        }
                    }
                }
            }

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
        listener.showLoading();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(result == -1){
            listener.showFiles(backupFiles);
        }else{
            listener.showListError(result);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        // A cancelled task never reaches onPostExecute, so loading is hidden here instead.
        listener.hideLoading();
    }
}
