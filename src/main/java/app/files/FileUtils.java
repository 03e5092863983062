/*
 * Copies one file's bytes to another through ContactUtils.copyStream; an existing destination is
 * truncated, and try-with-resources closes both streams even when the copy throws.
 */
package app.files;

import app.contacts2.ContactUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileUtils {
    public static void copyFile(File src, File dst) throws IOException {
        try (FileInputStream input = new FileInputStream(src); FileOutputStream output = new FileOutputStream(dst)) {
            ContactUtils.copyStream(input, output);
        }
    }
}
