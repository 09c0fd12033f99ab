/*
 * Downloads one Drive backup into a temporary file and restores it into the backup folder,
 * reporting percent progress and a result code to the listener. onPreExecute prepares the folder
 * and clears any leftover temp file. doInBackground streams the content, then either unzips it or
 * moves it into place as the Realm file. onPostExecute passes on the code together with whether
 * the backup was a zip. Codes: -1 done, 0 sign-in needs user action, 1 host not resolved, 2 any
 * other error.
 */
package com.talrofen.vademecum.Backups;

import android.os.AsyncTask;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.services.drive.Drive;
import com.talrofen.vademecum.Utils.ZipUtils;
import com.talrofen.vademecum.contracts.DownloadBackupListener;
import com.talrofen.vademecum.storage.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class DownloadBackupTask extends AsyncTask<Integer, String, Integer> {

    DownloadBackupListener listener;
    FileOutputStream outputStream;
    File targetFile;
    File tempFile;
    HttpResponse response = null;
    Drive drive;
    private com.google.api.services.drive.model.File driveFile;
    private long totalSize;

    public DownloadBackupTask(com.google.api.services.drive.model.File file, Drive drive, DownloadBackupListener listener) {
        this.drive = drive;
        this.driveFile = file;
        this.listener = listener;

    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        long downloaded = 0;
        // The size comes boxed from the metadata; a null value throws on unboxing and ends in code
        // 2.
        totalSize = driveFile.getFileSize();
        InputStream inputStream = null;
        try {
            response = drive.getRequestFactory().buildGetRequest(new GenericUrl(driveFile.getDownloadUrl())).execute();
            inputStream = response.getContent();

            // With no size in the metadata, the Content-Length header is used; if that is also
            // zero, the percent division throws on the first chunk and the task returns 2.
            if (totalSize == 0) {
                totalSize = response.getHeaders().getContentLength();
            }
            outputStream =
                        new FileOutputStream(tempFile){
                            @Override
                            public void write(byte[] b, int off, int len) throws IOException {
                                super.write(b, off, len);
                            }
                        };
            int bytesRead;
            byte[] buffer = new byte[1024];
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                // Write data into file.
                outputStream.write(buffer, 0, bytesRead);
                downloaded+=bytesRead;
                // The percent is an integer: 512,000 of 2,048,000 bytes gives 100 * 512000 /
                // 2048000 = 25. Multiplying first keeps the precision that dividing first would
                // lose.
                publishProgress(String.valueOf(100L * downloaded / totalSize));
            }
            outputStream.close();
            // Zip backups are extracted and the temp file removed; an archive that does not
            // extract is an error. Any other mime type is taken as a bare Realm file.
            if(driveFile.getMimeType().contains("zip")){
                if (ZipUtils.unzipArchive(tempFile.getPath(), AppConstants.backupRootDir, "") == null) {
                    return 2;
                }
                FileUtils.forceDelete(tempFile);
            }else{
                FileUtils.moveFile(tempFile,new File(AppConstants.backupRealmFile));
            }
        } catch (UserRecoverableAuthIOException e) {
            return 0;
        } catch (UnknownHostException e) {
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        } finally {
            // Both streams are closed on every exit path; closing the already closed output stream
            // again is harmless through closeQuietly.
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
        return -1;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        listener.onDownloadProgress(Integer.parseInt(values[0]));
    }

    @Override
    protected void onPreExecute() {
        tempFile = new File(AppConstants.backupTempDir);
        targetFile = new File(AppConstants.backupRealmFile);
        try {
            FileUtils.forceMkdir(new File(AppConstants.backupRootDir));
            // If making the folder throws, this delete is skipped. A missing temp file also throws
            // here, which is only logged, so the download still starts.
            FileUtils.forceDelete(tempFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        listener.onDownloadStarted();
    }

    @Override
    protected void onPostExecute(Integer result) {
        listener.onDownloadFinished(result,driveFile.getMimeType().contains("zip"));
    }
}
