/*
 * Abstract FrameLayout base for scrollable native ad views that stores an integer type and leaves
 * binding a range of ad items to subclasses through bindAd. Each public constructor logs through
 * logExecution and then chains to a private constructor. That constructor stores the type only
 * when DexBridge starts a measure for the SDK, and the public constructor stops the measure
 * afterwards. If the check fails, type keeps its default of 0, which is also what getType returns
 * while the SDK is disabled. onMeasure shrinks the view to zero size in that state.
 */
package com.inmobi.ads.viewsv2;

import android.content.Context;
import android.widget.FrameLayout;

import com.inmobi.ads.modelsv2.NativeAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Class which provides base functionality of scrollable view for native ads
 * And other classes implement its functionality with their specific logic
 */
public abstract class NativeScrollableContainer extends FrameLayout {
  /**
   * Always 0 from the context-only constructor; otherwise it is the value passed in, provided the
   * SDK check passed.
   */
  private int type;

    private NativeScrollableContainer(Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeScrollableContainer;-><init>(Landroid/content/Context;)V");
        // If the check returns false, the field keeps Java's default 0, so the outcome matches the
        // assignment below either way.
        if (DexBridge.startMeasureIfSDKEnabled("com.inmobi|Lcom/inmobi/ads/viewsv2/NativeScrollableContainer;-><init>(Landroid/content/Context;)V")) {
            this.type = 0;
        }
    }

    private NativeScrollableContainer(Context context, int type, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeScrollableContainer;-><init>(Landroid/content/Context;I)V");
        // For example, new NativeScrollableContainer(ctx, 2) on a subclass leaves type at 2 when
        // enabled, but at 0 when disabled.
        if (DexBridge.startMeasureIfSDKEnabled("com.inmobi|Lcom/inmobi/ads/viewsv2/NativeScrollableContainer;-><init>(Landroid/content/Context;I)V")) {
            this.type = type;
        }
    }

    public int getTypeInternal() {
        return type;
    }

    public NativeScrollableContainer(Context context) {
        this(context, logExecution("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeScrollableContainer;-><init>(Landroid/content/Context;)V"));
        // This closes the measure that the private constructor's check opened under the same
        // descriptor.
        StartTimeStats.getInstance().stopMeasure("Lcom/inmobi/ads/viewsv2/NativeScrollableContainer;-><init>(Landroid/content/Context;)V");
    }

  public NativeScrollableContainer(Context context, int type) {
    this(context, type, logExecution("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeScrollableContainer;-><init>(Landroid/content/Context;I)V"));
    StartTimeStats.getInstance().stopMeasure("Lcom/inmobi/ads/viewsv2/NativeScrollableContainer;-><init>(Landroid/content/Context;I)V");
  }

  // Logs the call and hands the shared timing stats to the private constructors
  private static StartTimeStats logExecution(String message) {
    Logger.d(message);
    return StartTimeStats.getInstance();
  }

  /**
   * Subclasses supply the binding; the signature fixes only a start position, an item count, a
   * callback and an IndexMapper for translating positions.
   */
  abstract void bindAd(
          NativeAd nativeAd,
          AdPagerCallback adPagerCallback,
          int startPosition,
          int count,
          IndexMapper indexMapper);

  public final int getType() {
    Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeScrollableContainer;->getType()I");
    if (!DexBridge.isSDKEnabled("com.inmobi")) {
        return 0;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/NativeScrollableContainer;->getType()I");
    int result = getTypeInternal();
    instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeScrollableContainer;->getType()I");
    return result;
  }
  /**
   * It has a single abstract method, so callers can pass a lambda such as p -> p + offset.
   */
  interface IndexMapper {
    int map(int position);
  }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With zero by zero set and no call to super, children are never measured while the SDK is
        // off.
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
