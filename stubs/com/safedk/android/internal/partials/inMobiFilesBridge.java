package com.safedk.android.internal.partials;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for the SafeDK monitoring tool's file bridge (outside code): each call is the java.io
 * call it wraps.
 */
public final class inMobiFilesBridge {
    private inMobiFilesBridge() {
    }

    public static boolean fileExists(File file) {
        return file.exists();
    }

    public static File[] fileListFiles(File directory) {
        return directory.listFiles();
    }

    public static boolean fileDelete(File file) {
        return file.delete();
    }

    public static long fileLength(File file) {
        return file.length();
    }

    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public static int fileInputStreamRead(FileInputStream in, byte[] buffer) throws IOException {
        return in.read(buffer);
    }
}
