/*
 * Maps each asset URL to a file in the cache's im_assets folder, so getAsset finds a download by
 * URL alone. download streams the URL into that file, deletes the file on failure, and records the
 * URL in AdConfigs on success. Without an SDK context, both return null.
 */
package com.inmobi.ads.core;

import android.content.Context;

import com.inmobi.commons.core.SdkSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The store of downloaded ad assets: each asset's file lies in the SDK's cache, named after its
 * URL, so an asset is found by its URL once downloaded.
 */
public final class AssetStore {
    private AssetStore() {
    }

    /** The downloaded asset of the URL, or null. */
    public static AdAsset getAsset(String url) {
        File file = file(url);
        return file != null && file.isFile() ? new AdAsset(url, file.getPath()) : null;
    }

    /** Downloads the asset of the URL into the store; the asset, or null when it cannot be had. */
    public static AdAsset download(String url) {
        File file = file(url);
        if (file == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // A failed or partial download is deleted, so getAsset does not find a partial file.
            file.delete();
            return null;
        }
        AdConfigs.addDownloadedUrl(url);
        return new AdAsset(url, file.getPath());
    }

    private static File file(String url) {
        Context context = SdkSettings.getContext();
        if (context == null) {
            return null;
        }
        File directory = new File(context.getCacheDir(), "im_assets");
        directory.mkdirs();
        // The file is named by the URL's hash in hex and the URL's length: a hash of 255 and a
        // length of 20 give ff_20.
        return new File(directory, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }
}
