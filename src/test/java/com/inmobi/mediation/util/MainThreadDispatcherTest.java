/*
 * Checks that MainThreadDispatcher.post queues work on the main looper rather than running it at
 * once. Nothing has run until Robolectric idles the main looper; then the task runs exactly once,
 * with the main looper as its current looper.
 */
package com.inmobi.mediation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainThreadDispatcherTest {
    @Test
    public void postedWorkRunsQueuedOnMainLooper() {
        List<Looper> ranOn = new ArrayList<>();

        MainThreadDispatcher.getInstance().post(() -> ranOn.add(Looper.myLooper()));
        assertEquals(0, ranOn.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ranOn.size());
        assertSame(Looper.getMainLooper(), ranOn.get(0));
    }
}
