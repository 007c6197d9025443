/*
 * Makes sure a regular file exists at a path, creating any missing parent folders first.
 */
package com.privovo.cqsdk.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * True when a file stands at the path, created here (with its folders) if it was missing; false
     * when a folder stands there or it cannot be created.
     */
    public static boolean createOrExistsFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        // The parent is null for a bare name such as "a.txt", which is then created relative to
        // the working directory.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
