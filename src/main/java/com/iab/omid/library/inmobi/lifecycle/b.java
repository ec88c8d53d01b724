package com.iab.omid.library.inmobi.lifecycle;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.iab.omid.library.inmobi.adsession.g;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Collections;
import java.util.Iterator;

public final class b {

	public Context a_4;
	public BroadcastReceiver b_3;
	public boolean c;
	public boolean d_3;
	public a e;

	/**
	 * The static singleton keeps a Context in a_4, which is why the lint leak warning is
	 * suppressed.
	 */
	@SuppressLint("StaticFieldLeak")
	private static b f;

	static {
		Logger.d("OpenMeasurement|SafeDK: Execution> Lcom/iab/omid/library/inmobi/b/b;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.iab.omid.library")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/b/b;-><clinit>()V");
			createInstance();
			instance.stopMeasure("Lcom/iab/omid/library/inmobi/b/b;-><clinit>()V");
		}
	}

	private b() {}

	public static b a() {
		return f;
	}

	/**
	 * Foreground is the inverse of d_3, so this reads true until a background state is applied.
	 */
	public final boolean b() {
		return !d_3;
	}

	// Reports the current foreground state to every session whose view is still alive.
	public final void c() {
		boolean foreground = !d_3;
		// The unmodifiable view makes any removal through this iterator throw instead of altering
		// the list.
		for (Iterator<g> iterator = Collections.unmodifiableCollection(com.iab.omid.library.inmobi.lifecycle.a.a().a).iterator(); iterator.hasNext();) {
			g session = iterator.next();
			com.iab.omid.library.inmobi.f.a target = session.c;
			if (target.a_4.get() != null) {
				String state = foreground ? "foregrounded" : "backgrounded";
				d.a().a(target.c(), "setState", state);
			}
		}
	}

	// Applies a new background state and, once started, notifies the sessions and the listener.
	static void access$6600(b monitor, boolean background) {
		// Only a real change is applied, so repeated identical broadcasts send nothing. Before
		// start the new state is still stored.
		if (monitor.d_3 != background) {
			monitor.d_3 = background;
			if (monitor.c) {
				monitor.c();
				a listener = monitor.e;
				if (listener != null) {
					listener.a(monitor.b());
				}
			}
		}
	}

	static void createInstance() {
		f = new b();
	}

	public interface a {
		void a(boolean foreground);
	}
}
