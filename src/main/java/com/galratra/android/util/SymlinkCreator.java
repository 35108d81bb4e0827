/*
 * Wraps a native library, loaded once when the class is initialized, that creates symbolic links.
 */
package com.galratra.android.util;

public class SymlinkCreator {
    static {
        System.loadLibrary("symlink");
    }

    public native int createSymLinkJNI(String existingFile, String linkFileName);

    public int createSymLink(String existingFile, String linkFileName) {
        // Returns the native call's integer result unchanged.
        return this.createSymLinkJNI(existingFile, linkFileName);
    }
}
