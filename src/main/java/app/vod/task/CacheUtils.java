package app.vod.task;

import java.io.File;

/**
 * Sizes and removes directory trees (the app's cache directories, for CacheTask).
 */
public final class CacheUtils {

    /**
     * The bytes of all files under file (or of file itself); 0 for null or a missing file.
     */
    public static long dirSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += dirSize(child);
        }
        return size;
    }

    /**
     * Deletes the tree under dir and dir itself; true when it is gone (or was never there).
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) return false;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) deleteDir(child);
        }
        return dir.delete() || !dir.exists();
    }
}
