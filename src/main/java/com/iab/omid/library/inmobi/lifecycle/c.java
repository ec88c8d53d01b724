/*
 * Holds one shared Context in a singleton that the static initializer creates only when the SDK
 * check passes, so a() returns null otherwise. The class has no behavior beyond storing that
 * Context, which is why the lint warning about a static field holding a Context is suppressed.
 */
package com.iab.omid.library.inmobi.lifecycle;

import android.annotation.SuppressLint;
import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class c {

	public Context context;
	@SuppressLint("StaticFieldLeak")
	private static c singleton;

	static {
		Logger.d("OpenMeasurement|SafeDK: Execution> Lcom/iab/omid/library/inmobi/b/c;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.iab.omid.library")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/b/c;-><clinit>()V");
			createInstance();
			instance.stopMeasure("Lcom/iab/omid/library/inmobi/b/c;-><clinit>()V");
		}
	}

	private c() {}

	public static c a() {
		return singleton;
	}

	static void createInstance() {
		singleton = new c();
	}
}
