package com.iab.omid.library.inmobi.lifecycle;

import com.iab.omid.library.inmobi.adsession.g;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

/**
 * Singleton created once in the static block, and only when the SDK is enabled; the two lists
 * start empty.
 */
public final class a {

	public final ArrayList<g> adSessions = new ArrayList<>();
	public final ArrayList<g> activeAdSessions = new ArrayList<>();

	private static a singleton;

	static {
		Logger.d("OpenMeasurement|SafeDK: Execution> Lcom/iab/omid/library/inmobi/b/a;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.iab.omid.library")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/b/a;-><clinit>()V");
			createInstance();
			instance.stopMeasure("Lcom/iab/omid/library/inmobi/b/a;-><clinit>()V");
		}
	}

	private a() {}

	// Stays null when the SDK is disabled, since the singleton is only created in the measured block.
	public static a a() {
		return singleton;
	}

	/**
	 * True while the active-session list holds at least one entry; an empty list gives false.
	 */
	public final boolean b() {
		return activeAdSessions.size() > 0;
	}

	static void createInstance() {
		singleton = new a();
	}
}
