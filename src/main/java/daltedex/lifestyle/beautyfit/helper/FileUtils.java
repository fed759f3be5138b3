/*
 * File helpers built on streams. They report failure by returning false and printing the stack
 * trace, instead of throwing.
 */
package daltedex.lifestyle.beautyfit.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean copyFile(File src, File dest) {
        // try-with-resources closes both streams even when a read or a write fails.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written copy, so a failed copy leaves no truncated file behind.
            dest.delete();
            return false;
        }
    }

    public static boolean writeBytes(String path, byte[] bytes) {
        File parent = new File(getParentPath(path));
        if (!parent.exists()) {
            // mkdirs creates any missing ancestors. Its result is not checked, so a failure shows
            // up as an IOException when the file is opened.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getParentPath(String path) {
        return new File(path).getParent();
    }

    public static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion there. Children are deleted first because a non-empty directory cannot be
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
