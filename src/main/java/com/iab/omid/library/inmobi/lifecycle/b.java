/*
 * Tracks whether the screen counts as foreground or background from system screen broadcasts and
 * pushes each change to ad sessions. ScreenStateReceiver maps SCREEN_OFF to background,
 * USER_PRESENT to foreground, and SCREEN_ON to foreground only when the keyguard is not
 * restricting input; every case goes through applyBackground. That method updates the flag on the
 * shared monitor and, when the value changed and started is true, calls c() to send setState to
 * sessions and then informs the listener. The singleton is created only when the static SDK check
 * passes, so a() can return null.
 */
package com.iab.omid.library.inmobi.lifecycle;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iab.omid.library.inmobi.adsession.g;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

import java.util.Collections;
import java.util.Iterator;

public final class b {

	public Context context;
	public BroadcastReceiver receiver;
	/**
	 * Gates notifications: while false, background changes are recorded but nobody is told.
	 */
	public boolean started;
	/**
	 * Starts false, so b() reports foreground until a SCREEN_OFF is applied.
	 */
	public boolean background;
	public a listener;

	/**
	 * The static singleton keeps a Context, which is why the lint leak warning is
	 * suppressed.
	 */
	@SuppressLint("StaticFieldLeak")
	private static b singleton;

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
		return singleton;
	}

	/**
	 * Foreground is the inverse of background, so this reads true until a background state is applied.
	 */
	public final boolean b() {
		return !background;
	}

	// Reports the current foreground state to every session whose view is still alive.
	public final void c() {
		boolean foreground = !background;
		for (Iterator<g> iterator = Collections.unmodifiableCollection(com.iab.omid.library.inmobi.lifecycle.a.a().adSessions).iterator(); iterator.hasNext();) {
			g session = iterator.next();
			com.iab.omid.library.inmobi.f.a target = session.c;
			// Sessions whose web view reference has been cleared get no state message.
			if (target.webView.get() != null) {
				String state = foreground ? "foregrounded" : "backgrounded";
				d.a().a(target.c(), "setState", state);
			}
		}
	}

	// Applies a new background state and, once started, notifies the sessions and the listener.
	static void applyBackground(b monitor, boolean background) {
		// Repeated broadcasts such as two SCREEN_OFF in a row change nothing and send nothing.
		// Example: background false, SCREEN_OFF arrives, the flag becomes true, c() sends
		// "backgrounded", and the listener receives false.
		if (monitor.background != background) {
			monitor.background = background;
			// The flag is updated even before start, so the state is already current once
			// notifications begin.
			if (monitor.started) {
				monitor.c();
				a listener = monitor.listener;
				if (listener != null) {
					listener.a(monitor.b());
				}
			}
		}
	}

	static void createInstance() {
		singleton = new b();
	}

	public static final class ScreenStateReceiver extends BroadcastReceiver {

		final b monitor;

		/**
		 * The helper call runs as the argument to this(...), so its logging happens before the
		 * private constructor body, and the measurement is stopped after it.
		 */
		public ScreenStateReceiver(b monitor) {
			this(monitor, logConstruction());
			StartTimeStats.getInstance().stopMeasure("Lcom/iab/omid/library/inmobi/b/b$1;-><init>(Lcom/iab/omid/library/inmobi/b/b;)V");
		}

		private ScreenStateReceiver(b monitor, StartTimeStats stats) {
			Logger.d("OpenMeasurement|SafeDK: Execution> Lcom/iab/omid/library/inmobi/b/b$1;-><init>(Lcom/iab/omid/library/inmobi/b/b;)V");
			// Construction is the same whether or not the measurement was started.
			DexBridge.startMeasureIfSDKEnabled("com.iab.omid.library|Lcom/iab/omid/library/inmobi/b/b$1;-><init>(Lcom/iab/omid/library/inmobi/b/b;)V");
			this.monitor = monitor;
		}

		private static StartTimeStats logConstruction() {
			Logger.d("OpenMeasurement|SafeDK: Execution> Lcom/iab/omid/library/inmobi/b/b$1;-><init>(Lcom/iab/omid/library/inmobi/b/b;)V");
			return StartTimeStats.getInstance();
		}

		public static String getAction(Intent intent){
			Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
			if(intent == null)
			{
				// Returns a placeholder instead of calling getAction on a null intent.
				return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
			}
			else
			{
				return intent.getAction();
			}
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			Logger.d("OpenMeasurement|SafeDK: Execution> Lcom/iab/omid/library/inmobi/b/b$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
			// With the SDK disabled, every broadcast is ignored and the state never changes.
			if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
				return;
			}
			LocationBridge.monitorLocationAccess("com.iab.omid.library", intent, "onReceive");
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/b/b$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
			handleReceive(context, intent);
			instance.stopMeasure("Lcom/iab/omid/library/inmobi/b/b$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
		}

		public void handleReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("android.intent.action.SCREEN_OFF".equals(getAction(intent))) {
					applyBackground(monitor, true);
				} else if ("android.intent.action.USER_PRESENT".equals(getAction(intent))) {
					applyBackground(monitor, false);
				} else if ("android.intent.action.SCREEN_ON".equals(getAction(intent))) {
					KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
					// While the lock screen still blocks input, SCREEN_ON leaves the state as
					// background; foreground then waits for USER_PRESENT. A null KeyguardManager
					// also leaves the state unchanged.
					if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode()) {
						applyBackground(monitor, false);
					}
				}
			}
		}
	}

	/**
	 * Called with true when the screen has become foreground and false when it has become
	 * background.
	 */
	public interface a {
		void a(boolean foreground);
	}
}
