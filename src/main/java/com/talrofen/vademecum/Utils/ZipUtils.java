/*
 * Compresses a file or folder into a zip4j archive using normal deflate, with optional AES-256
 * password encryption. It also extracts an archive, setting the password only when the archive is
 * encrypted. Both methods report ZipException failures through their return values instead of
 * throwing.
 */
package com.talrofen.vademecum.Utils;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class ZipUtils {

    public static boolean zipPath(String filePath, String targetPath, String key) {
        try {
            ZipParameters zipParams = new ZipParameters();
            zipParams.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            zipParams.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

            // A key of length zero skips encryption; a null key throws NullPointerException, which
            // the ZipException catch does not handle.
            if(key.length() > 0) {
                zipParams.setEncryptFiles(true);
                zipParams.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
                zipParams.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
                zipParams.setPassword(key);
            }

            ZipFile zipFile = new ZipFile(targetPath);
            File file = new File(filePath);

            // A path that is neither an existing file nor a directory returns false without adding
            // anything.
            if(file.isFile()) zipFile.addFile(file, zipParams);
            else if(file.isDirectory()) zipFile.addFolder(file, zipParams);
            else return false;

            return true;
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static ZipFile unzipArchive(String archivePath, String destinationPath, String key) {
        try {
            ZipFile zipFile = new ZipFile(archivePath);
            // The key is used only for encrypted archives, so any key value, null included, is
            // accepted for plain ones.
            if(zipFile.isEncrypted()) {
                zipFile.setPassword(key);
            }
            zipFile.extractAll(destinationPath);
            // Returns the opened ZipFile on success and null on any ZipException, so callers must
            // check for null.
            return zipFile;
        } catch (ZipException e) {
            e.printStackTrace();
            return null;
        }
    }

}
