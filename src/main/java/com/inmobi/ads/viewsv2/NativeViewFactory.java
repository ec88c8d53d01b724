/*
 * Turns one native ad's element tree into Android views. addElementView builds a view for the
 * element's kind, places it by its style converted to pixels, and registers its animators with the
 * ad's AnimationController. Carousel pages are rendered through this same factory, so every nested
 * container shares one recycle pool. Containers enter that pool, emptied, through recycle and
 * leave it through obtainContainer.
 */
package com.inmobi.ads.viewsv2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inmobi.ads.containers.NativeStrandAd;
import com.inmobi.ads.containers.NativeVideoAd;
import com.inmobi.ads.modelsv2.AdElement;
import com.inmobi.ads.modelsv2.GifAsset;
import com.inmobi.ads.modelsv2.NativeAd;
import com.inmobi.ads.modelsv2.NativeAdList;
import com.inmobi.ads.modelsv2.NativeAdModel;
import com.inmobi.ads.modelsv2.NativeTimerView;
import com.inmobi.ads.modelsv2.TextElement;
import com.inmobi.ads.rendering.CustomView;
import com.inmobi.commons.utils.device.DisplayInfo;
import com.inmobi.commons.utils.display.DisplayUtils;

import java.util.ArrayDeque;
import java.util.List;

/**
 * Builds the views of one native ad's elements: containers, carousels, text, GIF, video, timer
 * and icons, each placed by its style and animated by it through the ad's AnimationController.
 * It also recycles the containers of carousel pages.
 */
public final class NativeViewFactory {
    private final Context context;
    private final NativeStrandAd ad;
    /**
     * ArrayDeque is not synchronized. Both push and poll work at the head, so the last container
     * returned is the first reused.
     */
    private final ArrayDeque<NativeContainerLayout> recycled = new ArrayDeque<>();

    public NativeViewFactory(Context context, NativeStrandAd ad) {
        this.context = context;
        this.ad = ad;
    }

    /** Density-independent pixels in pixels of this screen. */
    public static int toPixels(int dp) {
        return DisplayUtils.toPixels(dp);
    }

    /** The element's size and position in its parent, in pixels. */
    public static ViewGroup.LayoutParams getLayoutParams(AdElement element, ViewGroup parent) {
        // Each of the four style values goes through toPixels on its own. The margins place the
        // element's top-left corner inside its NativeContainerLayout parent.
        NativeContainerLayout.ContainerLayoutParams params = new NativeContainerLayout.ContainerLayoutParams(
                toPixels(element.style.size.x), toPixels(element.style.size.y));
        params.leftMargin = toPixels(element.style.position.x);
        params.topMargin = toPixels(element.style.position.y);
        return params;
    }

    /** Adds the element's view to the container, placed and animated by its style. */
    public void addElementView(ViewGroup container, AdElement element) {
        View view = buildView(element, container);
        // An element of an unknown kind gets no view and no animators.
        if (view == null) {
            return;
        }
        container.addView(view, getLayoutParams(element, container));
        // Animators are made only after the view is attached with its params. They are collected
        // on the shared controller, and a null result adds nothing.
        List<AnimationController.AnimatorHolder> animators = ad.animationController.createAnimators(view, element);
        if (animators != null) {
            ad.animationController.animations.addAll(animators);
        }
    }

    private View buildView(AdElement element, ViewGroup parent) {
        // A NativeAdList is also a NativeAd, so it must be tested first; otherwise it would render
        // as a plain container.
        if (element instanceof NativeAdList) {
            NativeAdList pages = (NativeAdList) element;
            // Each carousel gets its own provider, but every provider shares this factory and its
            // recycle pool.
            AdViewProvider provider = new AdViewProvider(this);
            NativeCarouselContainer carousel = new NativeCarouselContainer(context, provider);
            // Opens at page 0 with one page kept on each side. The identity mapper makes adapter
            // positions equal the provider's positions.
            carousel.bindAd(pages, new NativeAdPagerAdapter(pages, provider), 0, 1, position -> position);
            return carousel;
        }
        if (element instanceof NativeAd) {
            // Uses a recycled container when one is free; the page then renders its children into
            // it through this factory.
            NativeContainerLayout container = obtainContainer();
            ((NativeAd) element).render(container, this, parent);
            return container;
        }
        if (element instanceof TextElement) {
            TextView text = new TextView(context);
            // String.valueOf accepts any content object, null included.
            text.setText(String.valueOf(element.content));
            if (element.style instanceof TextElement.TextStyle) {
                TextElement.TextStyle style = (TextElement.TextStyle) element.style;
                // The size is in dp, so the text scales with screen density but not with the
                // user's font scale.
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getFontSize());
                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // parse.
                text.setTextColor(Color.parseColor(style.getColor()));
            }
            return text;
        }
        if (element instanceof GifAsset) {
            GifView gif = new GifView(context);
            gif.setGifImpl(((GifAsset) element).gifRenderer);
            return gif;
        }
        // For video elements, a NativeVideoAd binds the wrapper itself. For any other ad, the
        // element is only set as the tag, which is what makes NativeVideoView load its file.
        if (element instanceof NativeAdModel) {
            NativeVideoWrapper video = new NativeVideoWrapper(context);
            if (ad instanceof NativeVideoAd) {
                ((NativeVideoAd) ad).bind(video, (NativeAdModel) element);
            } else {
                video.getVideoView().setTag(element);
            }
            return video;
        }
        // Timer and icon elements are chosen by media type, so they are tested after the typed
        // element kinds.
        if ("TIMER".equals(element.mediaType)) {
            NativeTimerView timer = new NativeTimerView(context);
            timer.setTimerValue(element.count);
            timer.startTimer();
            return timer;
        }
        if ("ICON".equals(element.mediaType)) {
            return new CustomView(context, DisplayInfo.getInstance().density, element.index);
        }
        return null;
    }

    /** An empty container: a recycled one when there is one. */
    NativeContainerLayout obtainContainer() {
        // poll returns null when the pool is empty, and a new container is made instead.
        NativeContainerLayout container = recycled.poll();
        return container != null ? container : new NativeContainerLayout(context);
    }

    /** Takes back a page's container for reuse. */
    public void recycle(View view) {
        // Views other than a NativeContainerLayout are ignored and not pooled.
        if (view instanceof NativeContainerLayout) {
            ((NativeContainerLayout) view).removeAllViews();
            recycled.push((NativeContainerLayout) view);
        }
    }
}
