package app.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {

    /**
     * Copies src over dest, making dest's folder if needed; false on any failure.
     */
    public static boolean copy(File src, File dest) {
        File dir = dest.getParentFile();
        if (dir != null) {
            // The mkdirs result is ignored. If the folder cannot be made, opening dest fails below
            // and the method returns false.
            dir.mkdirs();
        }
        // An existing dest is truncated. Both streams close on success and on failure.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
