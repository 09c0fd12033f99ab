/*
 * Zips the app's Realm database and uploads it to a fixed Drive folder as a titled backup with
 * descriptive properties, then trashes automatic backups beyond the first five found.
 * doInBackground runs these steps in order: build the properties, zip, find or create the folder,
 * upload with a progress listener, then list and prune. The listener hears onUploadStarted before
 * the work. Afterwards it gets either onUploadFinished with the code or onUploadCancelled. Codes:
 * -1 done, 0 sign-in needs user action, 1 host not resolved, 2 zip or other failure.
 */
package com.talrofen.vademecum.Backups;

import android.os.AsyncTask;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.google.api.services.drive.model.Property;
import com.talrofen.vademecum.Utils.ZipUtils;
import com.talrofen.vademecum.contracts.UploadBackupListener;
import com.talrofen.vademecum.migration.VademecumMigration;
import com.talrofen.vademecum.storage.AppConstants;

import io.realm.Realm;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class UploadBackupTask extends AsyncTask<Integer, String, Integer> {

    private final UploadBackupListener listener;
    boolean automatic;
    File backupFile;
    InputStreamContent content = null;
    String title;
    /**
     * This default parent is replaced once the backup folder is found or created.
     */
    String parentId = "root";
    Drive drive;
    private FileList fileList;
    private ArrayList<com.google.api.services.drive.model.File> backupFiles;
    private com.google.api.services.drive.model.File currentFile;
    private int appVersion;
    /**
     * This field is separate from the local list built in doInBackground; it only holds each
     * listed file's properties while pruning.
     */
    List<Property> properties;
    private Property currentProperty;
    Realm realm;

    public UploadBackupTask(String title, Drive drive, UploadBackupListener listener, int appVersion, boolean automatic) {
        this.drive = drive;
        this.listener = listener;
        // Every title gets the "[BACKUP] " prefix that the list queries search for. A null or
        // empty title falls back to the current time in ms, and "x" becomes "[BACKUP] x".
        if (title == null || title.length() < 1) {
            this.title = "[BACKUP] " + System.currentTimeMillis();
        } else {
            this.title = "[BACKUP] " + title;
        }
        this.appVersion = appVersion;
        this.automatic = automatic;
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        realm = Realm.getDefaultInstance();
        String backupFilePath = AppConstants.backupRootDir + "backup.zip";
        try {
            FileUtils.forceMkdir(new java.io.File(AppConstants.backupRootDir));
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<Property> properties = new ArrayList<>();
        // ListBackupsTask matches on the owner value, and automatico marks the backups the pruning
        // step may trash; titulo keeps the title without its prefix.
        properties.add(new Property().setKey("owner").setValue("talrofen"));
        properties.add(new Property().setKey("automatico").setValue(String.valueOf(automatic)));
        properties.add(new Property().setKey("titulo").setValue(title.replace("[BACKUP] ", "")));
        properties.add(new Property().setKey("schema").setValue(String.valueOf(VademecumMigration.SCHEMA_VERSION)));
        properties.add(new Property().setKey("appversion").setValue(String.valueOf(appVersion)));
        properties.add(new Property().setKey("criadoem").setValue(String.valueOf(System.currentTimeMillis())));

        // Zips the Realm file at its current path into backup.zip under the backup root; the
        // instance is needed for nothing else. When zipping fails, nothing is uploaded and the
        // task returns 2.
        boolean zipped = ZipUtils.zipPath(realm.getPath(), backupFilePath, "");
        // The instance is closed right after zipping, on the same background thread that opened
        // it.
        realm.close();
        if (!zipped) {
            return 2;
        }

        backupFile = new java.io.File(backupFilePath);
        if (backupFile != null && backupFile.isFile()) {
            com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
            metadata.setTitle(title);
            metadata.setMimeType("application/zip");
            metadata.setProperties(properties);
            try {
                content = new InputStreamContent("application/zip", new BufferedInputStream(new FileInputStream(backupFile)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Setting the length lets the resumable uploader compute the fraction it reports as
            // progress.
            content.setLength(backupFile.length());
            try {
                // Create folder if it does not exist
                fileList = drive.files().list().setQ("title contains 'TALROFEN_BACKUP_NAO_ALTERAR' and trashed = false and " +
                        "mimeType = 'application/vnd.google-apps.folder'").setPageToken(null).execute();
                backupFiles = new ArrayList();
                // Only the first listed folder whose title contains the marker is used. When none
                // exists, one is created at the Drive root and only its id is requested.
                if (fileList.getItems().size() > 0) {
                    parentId = fileList.getItems().get(0).getId();
                } else {
                    com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
                    body.setTitle("TALROFEN_BACKUP_NAO_ALTERAR");
                    body.setMimeType("application/vnd.google-apps.folder");

                    currentFile = drive.files().insert(body).setFields("id").execute();
                    parentId = currentFile.getId();

                }
                // Save backup in created folder
                metadata.setParents(Arrays.asList(new ParentReference().setId(parentId)));
                Drive.Files.Insert insertRequest = drive.files().insert(metadata, content).setFields("id");

                MediaHttpUploader uploader = insertRequest.getMediaHttpUploader();
                uploader.setProgressListener(new UploadProgressListener());
                // 10,485,760 bytes is 10 MiB, a multiple of the 256 KiB unit the resumable
                // uploader requires for chunk sizes.
                uploader.setChunkSize(10485760);
                // Disabling direct upload selects the resumable protocol, which sends the file in
                // chunks of this size and calls the progress listener between them.
                uploader.setDirectUploadEnabled(false);
                if (isCancelled()) {
                    // When the task is cancelled, AsyncTask calls onCancelled instead of
                    // onPostExecute, so this -2 never reaches onUploadFinished.
                    return -2;
                }
                com.google.api.services.drive.model.File file = insertRequest.execute();
                // The list is taken after the upload, so the new backup is among the files
                // counted; only the first page is read.
                fileList = drive.files().list().setQ("title contains '[BACKUP]' and trashed = false").setPageToken(null).execute();
                backupFiles = new ArrayList<>();
                for (int i = 0; i < fileList.getItems().size(); i++) {
                    currentFile = fileList.getItems().get(i);
                    if (currentFile != null && currentFile.getTitle().contains("[BACKUP]") && currentFile.getProperties() != null) {
                        this.properties = currentFile.getProperties();
                        for (int n = 0; n < this.properties.size(); n++) {
                            currentProperty = this.properties.get(n);
                            // A file counts as automatic under either the automatico=true property
                            // written here or a backuptipo=automatico property; a file with both
                            // is added twice.
                            if (currentProperty != null &&
                                    ((currentProperty.getKey().equals("automatico") && currentProperty.getValue().equals("true")) ||
                                    (currentProperty.getKey().equals("backuptipo") && currentProperty.getValue().equals("automatico")))) {
                                backupFiles.add(currentFile);
                            }
                        }
                    }
                }
                // Keep only the five most recent automatic backups
                for (int i = 5; i < backupFiles.size(); i++) {
                    drive.files().trash(backupFiles.get(i).getId()).execute();
                }
            } catch (UserRecoverableAuthIOException e) {
                return 0;
            } catch (UnknownHostException e) {
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 2;
            } finally {
                // This closes the zip's input stream on every path out of the upload block.
                IOUtils.closeQuietly(content.getInputStream());
            }
        }
        return -1;
    }

    @Override
    protected void onCancelled() {
        listener.onUploadCancelled();
    }

    @Override
    protected void onPreExecute() {
        listener.onUploadStarted();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer result) {
        listener.onUploadFinished(result);
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    class UploadProgressListener implements MediaHttpUploaderProgressListener {
        @Override
        public void progressChanged(MediaHttpUploader uploader) throws IOException {
            if (isCancelled()) {
                // Closing the source stream on cancel makes the uploader's next read fail, so the
                // upload stops with an exception.
                if (content != null)
                    content.setCloseInputStream(true);
                if (content != null && content.getInputStream() != null)
                    content.getInputStream().close();

            }
            Log.d("UplaodState", uploader.getUploadState() + " ");
            switch (uploader.getUploadState()) {
                case INITIATION_COMPLETE:
                    System.out.println("Initiation is complete!");
                    break;
                case INITIATION_STARTED:
                    break;
                case MEDIA_COMPLETE:
                    System.out.println("Upload is complete!");
                    break;
                case MEDIA_IN_PROGRESS:
                    // This is called directly on the upload thread rather than through
                    // publishProgress. A fraction of 0.5 becomes "50.0", and the override only
                    // calls the base method, so no listener receives it.
                    onProgressUpdate(String.valueOf(uploader.getProgress() * 100D));
                    System.out.println("PROGRESSO: " + uploader.getProgress() * 100);
                    break;
                case NOT_STARTED:
                    break;
                default:
                    break;
            }
        }
    }
}
