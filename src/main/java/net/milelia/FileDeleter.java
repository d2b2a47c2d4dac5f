/*
 * Path-based file checks and deletion.
 */
package net.milelia;

import java.io.File;

public class FileDeleter {

    public static boolean exists(String path) {
        // Returns false for a null path rather than throwing.
        return path != null && new File(path).exists();
    }

    public static boolean delete(String path) {
        // Returns false when nothing was removed. A null path isn't accepted here.
        return new File(path).delete();
    }
}
