/*
 * Holds one session's random key, 16-byte iv and 8-byte salt, made when the instance is created.
 * encrypt frames the key, salt and iv, joins them in that order, passes them with the passphrase
 * and payload to CryptoUtils.encryptMessage, and Base64-encodes the result. decrypt Base64-decodes
 * a payload and decrypts it with the same key and iv. Both return null rather than throwing, so
 * every result must be checked.
 */
package com.inmobi.ads.h;

import android.util.Base64;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.inmobi.commons.core.network.NetworkResponse;
import com.inmobi.commons.utils.a.CryptoUtils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class CryptoSession {
    private static final String TAG = "a";
    @VisibleForTesting
    public final byte[] key = CryptoUtils.newKey();
    /**
     * Not final, so tests can replace it; both encrypt and decrypt read it.
     */
    @VisibleForTesting
    public byte[] iv = CryptoUtils.randomBytes(16);
    /**
     * Sent with each encrypt; decrypt does not use it.
     */
    public final byte[] salt = CryptoUtils.randomBytes(8);

    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/h/a;-><clinit>()V");
        // The empty hook runs, timed, only when the com.inmobi SDK is enabled.
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/h/a;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/ads/h/a;-><clinit>()V");
        }
    }

    // Returns null if the value cannot be processed
    @Nullable
    public final String encrypt(String payload, String passPhrase) {
        // Any exception is swallowed and reported as null, so callers must check for null.
        try {
            // URL_SAFE output uses '-' and '_' in place of '+' and '/'.
            return new String(Base64.encode(CryptoUtils.encryptMessage(CryptoUtils.concat(CryptoUtils.concat(CryptoUtils.frame(this.key), CryptoUtils.frame(this.salt)), CryptoUtils.frame(this.iv)), passPhrase, payload), Base64.URL_SAFE));
        } catch (Exception e) {
            return null;
        }
    }

    // Returns null for a null value or if the value cannot be processed
    @Nullable
    public final String decrypt(String payload) {
        if (payload == null) {
            return null;
        }
        try {
            // The input is decoded with the default Base64 alphabet.
            return NetworkResponse.decodeUtf8(CryptoUtils.decrypt(Base64.decode(payload, Base64.DEFAULT), this.key, this.iv));
        } catch (Exception e) {
            return null;
        }
    }

    static void initStatics() {}
}
