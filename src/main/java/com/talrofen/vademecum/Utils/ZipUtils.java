package com.talrofen.vademecum.Utils;

import java.io.File;

import net.a.a.a.c_2;
import net.a.a.c.a_2;
import net.a.a.e.m;

public class ZipUtils {

    public static void zipPath(String filePath, String targetPath, String key) {
        try {
            m zipParams = new m();
            zipParams.a(8);
            zipParams.c(5);

            if(key.length() > 0) {
                zipParams.a(true);
                zipParams.b(99);
                zipParams.d(3);
                zipParams.a(key);
            }

            c_2 zipFile = new c_2(targetPath);
            File file = new File(filePath);

            if(file.isFile()) zipFile.a(file, zipParams);
            else if(file.isDirectory()) zipFile.b(file, zipParams);

        } catch (a_2 e) {
            e.printStackTrace();
        }
    }

    public static c_2 unzipArchive(String targetPath, String filePath, String key) {
        try {
            c_2 zipFile = new c_2(targetPath);
            if(zipFile.b()) {
                zipFile.b(key);
            }
            zipFile.a(filePath);
            return zipFile;
        } catch (a_2 e) {
            e.printStackTrace();
            return null;
        }
    }

}
