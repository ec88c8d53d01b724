/*
 * Deletes directory trees depth-first and reports file sizes from URI strings. Every existence
 * check, listing, length read and delete goes through inMobiFilesBridge. Both methods swallow any
 * exception: a deletion stops where it failed, and a length lookup returns 0.
 */
package com.inmobi.commons.utils;

import android.net.Uri;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.inMobiFilesBridge;

import java.io.File;

public class FileUtils {
    private static final String TAG = "c";

    // SafeDK instrumentation: logs and times the class initialisation when the SDK is enabled
    static {
        com.safedk.android.utils.Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/commons/utils/c;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/commons/utils/c;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/commons/utils/c;-><clinit>()V");
        }
    }

    public static void deleteDirectory(File directory) {
        try {
            if (inMobiFilesBridge.fileExists(directory)) {
                // A null listing skips the loop, but the directory itself is still deleted below.
                File[] list = inMobiFilesBridge.fileListFiles(directory);
                if (list != null) {
                    for (File curFile : list) {
                        if (curFile.isDirectory()) {
                            // Subdirectories are emptied by recursion before their parent is
                            // removed.
                            deleteDirectory(curFile);
                        } else {
                            inMobiFilesBridge.fileDelete(curFile);
                        }
                    }
                }
                // The directory is deleted last, after its contents have been removed.
                inMobiFilesBridge.fileDelete(directory);
            }
        } catch (Exception e) {
            // A failed delete leaves the rest of the directory in place.
        }
    }

    public static long getFileLength(String fileUrl) {
        try {
            File videoFile = new File(Uri.parse(fileUrl).getPath());
            // A missing file also gives 0, so callers cannot tell an absent file from an empty
            // one.
            return inMobiFilesBridge.fileExists(videoFile) ? inMobiFilesBridge.fileLength(videoFile) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    static void initStatics() {}
}
