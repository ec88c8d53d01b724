package com.iab.omid.library.inmobi.lifecycle;

import android.content.Context;
import android.media.AudioManager;

/** Stand-in for the Open Measurement library (outside code): the device's media volume, from 0 to 1, read on each a(). */
public final class e {
    private static final e INSTANCE = new e();
    public float a;

    private e() {
    }

    public static e a() {
        Context context = c.a().context;
        AudioManager audio = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio == null ? 0 : audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        INSTANCE.a = max <= 0 ? 0 : (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
        return INSTANCE;
    }
}
