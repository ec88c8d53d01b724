/*
 * Supplies pager pages that each show one native ad from the list, which also gives the page
 * count. Each page's view comes from the view provider, is tagged with its page index and added to
 * the container at once. Rendering is posted to the main-thread handler with a delay that grows
 * with distance from the provider's current position. Pending renders are kept by page so
 * destroyItem and destroy can cancel them, and removed views go back to the provider's recycler on
 * a later main-thread turn.
 */
package com.inmobi.ads.viewsv2;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.inmobi.ads.modelsv2.NativeAd;
import com.inmobi.ads.modelsv2.NativeAdList;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

final class NativeAdPagerAdapter extends PagerAdapter implements AdPagerCallback {
    private static final String TAG = NativeAdPagerAdapter.class.getSimpleName();
    /**
     * Shared by every adapter instance; render and recycle work is posted to the main looper
     * through it.
     */
    private static Handler mainHandler;
    /**
     * Set by destroy; a render that runs after this tears its page down instead of drawing it.
     */
    boolean destroyed;
    @NonNull
    SparseArray<Runnable> pendingRunnables = new SparseArray<>();
    @NonNull
    private final NativeAdList adList;
    AdViewProvider viewProvider;

    // The handler is only created when the SDK is enabled.
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/e;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/e;-><clinit>()V");
            initMainHandler();
            startTimeStats.stopMeasure("Lcom/inmobi/ads/viewsv2/e;-><clinit>()V");
        }
    }

    static void initMainHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    NativeAdPagerAdapter(@NonNull NativeAdList nativeAdList, @NonNull AdViewProvider adViewProvider) {
        adList = nativeAdList;
        viewProvider = adViewProvider;
    }

    @Override
    public final int getItemPosition(Object obj) {
        Object tag = obj == null ? null : ((View) obj).getTag();
        // A view tagged with an Integer page index keeps that position; a null or untagged view
        // gives -2, the PagerAdapter value for an item that is gone, so the pager recreates it.
        return ((tag != null && (tag instanceof Integer)) ? (Integer) tag : -2);
    }

    @Override
    public final int getCount() {
        return adList.getAdCount();
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        // Pages are the views themselves, so the object and the view must be equal to match.
        return view.equals(obj);
    }

    @Override
    @TargetApi(21)
    public final Object instantiateItem(@NonNull ViewGroup viewGroup, final int page) {
        final NativeAd nativeAd = this.adList.getAd(page);
        if (nativeAd == null) {
            // With no ad at this index, nothing is added to the container and no render is
            // scheduled.
            return null;
        }
        final ViewGroup nativeView = this.viewProvider.createView(viewGroup, nativeAd);
        // Pages farther from the current one are rendered later.
        int distance = Math.abs(this.viewProvider.currentPosition - page);
        Runnable renderRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, since destroy can happen between posting and
                // running.
                if (viewProvider != null && !destroyed) {
                    nativeAd.render(nativeView, viewProvider.createRendererConfig(nativeAd), viewGroup);
                } else {
                    destroyItem(viewGroup, page, nativeView);
                    nativeAd.destroy();
                }
            }
        };
        pendingRunnables.put(page, renderRunnable);
        // The delay is 50 ms per page of distance: with the current position at 2, page 5 waits
        // 150 ms and page 2 renders on the next turn.
        mainHandler.postDelayed(renderRunnable, distance * 50);

        nativeView.setLayoutParams(NativeViewFactory.getLayoutParams(nativeAd, viewGroup));
        // getItemPosition reads this tag back.
        nativeView.setTag(page);
        if (null != nativeView) {
            viewGroup.addView(nativeView);
        }
        return nativeView;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup viewGroup, int i, @NonNull Object obj) {
        viewGroup.removeView((View) obj);
        // Cancels this page's render if it has not run yet.
        Runnable runnable = pendingRunnables.get(i);
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable);
            NativeViewFactory.class.getSimpleName();
        }

        final Object object = obj;
        // Recycling is posted rather than done inline, so it happens after this call returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdViewProvider adViewProvider = NativeAdPagerAdapter.this.viewProvider;
                View inflatedView = (View) object;
                adViewProvider.viewRecycler.recycle(inflatedView);
            }
        });
    }

    @Override
    public final void destroy() {
        destroyed = true;
        int size = pendingRunnables.size();
        for (int i = 0; i < size; i++) {
            int key = pendingRunnables.keyAt(i);
            // Each queued render is looked up through its key and cancelled; the map is then
            // emptied.
            mainHandler.removeCallbacks(pendingRunnables.get(key));
        }
        pendingRunnables.clear();
    }
}
