/*
 * Puts a ViewPager over the whole container and ties it to an adapter and an AdViewProvider.
 * Binding sets how many pages stay alive off screen and keeps the provider's current position in
 * step with page changes through an index mapper. It then opens the start page. When the view
 * leaves the window, the same adapter is told to destroy itself.
 */
package com.inmobi.ads.viewsv2;

import android.content.Context;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.inmobi.ads.modelsv2.NativeAd;

/**
 * A carousel: the pages of a scrollable native ad on a ViewPager.
 */
public class NativeCarouselContainer extends NativeScrollableContainer {
    public static final int TYPE_PAGED = 1;
    final ViewPager pager;
    private final AdViewProvider provider;
    private AdPagerCallback callback;

    public NativeCarouselContainer(Context context, AdViewProvider provider) {
        super(context, TYPE_PAGED);
        this.provider = provider;
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the pages through the adapter given as callback, from the start position on, keeping
     * count pages on each side of the current one.
     */
    @Override
    void bindAd(NativeAd nativeAd, AdPagerCallback adPagerCallback, int startPosition, int count,
            IndexMapper indexMapper) {
        callback = adPagerCallback;
        // Math.max keeps at least one page on each side, even for a count of zero or less.
        pager.setOffscreenPageLimit(Math.max(1, count));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                provider.currentPosition = indexMapper.map(position);
            }
        });
        // Set here because the listener reports only the page changes made after it was added.
        provider.currentPosition = indexMapper.map(startPosition);
        // The cast requires the callback to be a PagerAdapter; any other type throws
        // ClassCastException.
        pager.setAdapter((PagerAdapter) adPagerCallback);
        pager.setCurrentItem(startPosition);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null until bindAd has run.
        if (callback != null) {
            callback.destroy();
        }
    }
}
