package com.iab.omid.library.inmobi.lifecycle;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

public final class b$1 extends BroadcastReceiver {

	final b val$a;

	public b$1(b monitor) {
		// logConstruction runs as the argument of this(...), so its log line comes before the
		// delegated constructor. The measure started there is stopped here afterwards.
		this(monitor, logConstruction());
		StartTimeStats.getInstance().stopMeasure("Lcom/iab/omid/library/inmobi/b/b$1;-><init>(Lcom/iab/omid/library/inmobi/b/b;)V");
	}

	private b$1(b monitor, StartTimeStats stats) {
		Logger.d("OpenMeasurement|SafeDK: Execution> Lcom/iab/omid/library/inmobi/b/b$1;-><init>(Lcom/iab/omid/library/inmobi/b/b;)V");
		// Construction is the same whether or not the measurement was started.
		DexBridge.startMeasureIfSDKEnabled("com.iab.omid.library|Lcom/iab/omid/library/inmobi/b/b$1;-><init>(Lcom/iab/omid/library/inmobi/b/b;)V");
		val$a = monitor;
	}

	private static StartTimeStats logConstruction() {
		Logger.d("OpenMeasurement|SafeDK: Execution> Lcom/iab/omid/library/inmobi/b/b$1;-><init>(Lcom/iab/omid/library/inmobi/b/b;)V");
		return StartTimeStats.getInstance();
	}

	/**
	 * Guards the lookup so getAction is never called on a null intent.
	 */
	public static String safedk_Intent_getAction_830d35ee9f1cbab50142a5e61188aff0(Intent intent){
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
		if(intent == null)
		{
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
		// With the SDK disabled the broadcast is dropped, so the background state is not updated
		// at all.
		if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
			return;
		}
		LocationBridge.monitorLocationAccess("com.iab.omid.library", intent, "onReceive");
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/b/b$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
		safedk_b$1_onReceive_2adaee1196cd70c33173660e02877f05(context, intent);
		instance.stopMeasure("Lcom/iab/omid/library/inmobi/b/b$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
	}

	public void safedk_b$1_onReceive_2adaee1196cd70c33173660e02877f05(Context context, Intent intent) {
		// A null intent or any action other than these three leaves the state unchanged.
		if (intent != null) {
			if ("android.intent.action.SCREEN_OFF".equals(safedk_Intent_getAction_830d35ee9f1cbab50142a5e61188aff0(intent))) {
				b.access$6600(val$a, true);
			} else if ("android.intent.action.USER_PRESENT".equals(safedk_Intent_getAction_830d35ee9f1cbab50142a5e61188aff0(intent))) {
				b.access$6600(val$a, false);
			} else if ("android.intent.action.SCREEN_ON".equals(safedk_Intent_getAction_830d35ee9f1cbab50142a5e61188aff0(intent))) {
				// Screen on with the keyguard still showing is not foreground yet; USER_PRESENT
				// after unlock reports it. A null KeyguardManager also leaves the state unchanged.
				KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
				if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode()) {
					b.access$6600(val$a, false);
				}
			}
		}
	}
}
