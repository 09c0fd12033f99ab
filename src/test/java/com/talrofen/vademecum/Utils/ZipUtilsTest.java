/*
 * Round-trips files through ZipUtils.zipPath and unzipArchive in a temporary folder, once with an
 * empty key and once with a key. Each case checks the encryption flag of the returned ZipFile and
 * the extracted contents.
 */
package com.talrofen.vademecum.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.lingala.zip4j.core.ZipFile;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFolderZippedWithoutKeyUnzipsWithItsFiles() throws Exception {
        File folder = tmp.newFolder("backup");
        FileUtils.writeStringToFile(new File(folder, "default.realm"), "dados", "UTF-8");
        String zip = new File(tmp.getRoot(), "bkp.zip").getPath();

        ZipUtils.zipPath(folder.getPath(), zip, "");
        File out = tmp.newFolder("out");
        // Zipping a folder keeps its name as the entry prefix, so the file comes out under
        // out/backup.
        ZipFile unzipped = ZipUtils.unzipArchive(zip, out.getPath(), "");

        assertFalse(unzipped.isEncrypted());
        assertEquals("dados", FileUtils.readFileToString(new File(out, "backup/default.realm"), "UTF-8"));
    }

    @Test
    public void aFileZippedWithKeyUnzipsOnlyWithThatKey() throws Exception {
        File file = tmp.newFile("lei.html");
        FileUtils.writeStringToFile(file, "<p>Art. 1</p>", "UTF-8");
        String zip = new File(tmp.getRoot(), "leis.zip").getPath();

        // A single file is stored at the archive's root, so it extracts straight into out.
        ZipUtils.zipPath(file.getPath(), zip, "chave");

        // With a different key unzipArchive gives null rather than throwing; with the right key
        // the returned archive reports encryption.
        assertNull(ZipUtils.unzipArchive(zip, tmp.newFolder("wrong").getPath(), "outra"));
        File out = tmp.newFolder("out");
        assertTrue(ZipUtils.unzipArchive(zip, out.getPath(), "chave").isEncrypted());
        assertEquals("<p>Art. 1</p>", FileUtils.readFileToString(new File(out, "lei.html"), "UTF-8"));
    }
}
