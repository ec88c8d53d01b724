/*
 * Holds a native ad's model tree and one AnimationController shared by all the views it renders.
 * render builds a new root container and links it back to this ad. It then has the tree render
 * into the container through a NativeViewFactory bound to this ad, and only then starts the
 * animations.
 */
package com.inmobi.ads.containers;

import android.content.Context;

import com.inmobi.ads.modelsv2.NativeAd;
import com.inmobi.ads.viewsv2.AnimationController;
import com.inmobi.ads.viewsv2.NativeRootContainerLayout;
import com.inmobi.ads.viewsv2.NativeViewFactory;

/**
 * A native ad: its element tree, rendered into a root container view that holds the ad, and the
 * animations of its elements.
 */
public class NativeStrandAd {
    public final NativeAd root;
    public final AnimationController animationController = new AnimationController();

    public NativeStrandAd(NativeAd root) {
        this.root = root;
    }

    /** The ad's views, with their animations started. */
    public NativeRootContainerLayout render(Context context) {
        NativeRootContainerLayout view = new NativeRootContainerLayout(context);
        view.setNativeStrandAd(this);
        root.render(view, new NativeViewFactory(context, this), null);
        // The controller is created once per ad, so calling render again starts the same
        // controller again.
        animationController.start();
        return view;
    }
}
