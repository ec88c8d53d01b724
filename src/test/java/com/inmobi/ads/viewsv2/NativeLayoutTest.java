/*
 * Robolectric tests for the view tree built from ad JSON. NativeAd.parse turns the JSON into a
 * model, and NativeStrandAd.render turns that model into a NativeRootContainerLayout. The tests
 * check where children land, how the carousel pager fills and recycles pages, and how
 * AnimationController moves and scales a view. The json helper lets the JSON be written with
 * single quotes. The first test serves the GIF from AdViewsTest over a loopback HTTP server and
 * downloads it through AssetStore before parsing, so the gif element has its asset when rendered.
 */
package com.inmobi.ads.viewsv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inmobi.ads.containers.NativeStrandAd;
import com.inmobi.ads.core.AssetStore;
import com.inmobi.ads.modelsv2.AdElement;
import com.inmobi.ads.modelsv2.ElementStyle;
import com.inmobi.ads.modelsv2.NativeAd;
import com.inmobi.ads.modelsv2.TimeSpan;
import com.inmobi.ads.rendering.CustomView;
import com.inmobi.commons.core.SdkSettings;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class NativeLayoutTest {
    /**
     * A fully set-up Activity, used as the context and, in the carousel test, as the window the
     * views are attached to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static JSONObject json(String text) throws Exception {
        // Every single quote becomes a double quote, so text values in the JSON cannot contain an
        // apostrophe.
        return new JSONObject(text.replace('\'', '"'));
    }

    @Test
    public void rendersElementsWhereTheirStylePlacesThem() throws Exception {
        SdkSettings.setAccountId(activity, null);
        byte[] gif = Files.readAllBytes(Paths.get(AdViewsTest.redBlueGif(40, 20)));
        // Port 0 lets the OS choose a free port, which is read back below to build the asset URL.
        HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", exchange -> {
            // Every path gets the same GIF bytes, with status 200 and the exact length.
            exchange.sendResponseHeaders(200, gif.length);
            exchange.getResponseBody().write(gif);
            exchange.close();
        });
        cdn.start();
        String url = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/anim.gif";
        try {
            // The URL has no asset before download is called on the next line.
            assertNull(AssetStore.getAsset(url));
            AssetStore.download(url);
            // Root 320x250 holding a title text at (10,20) sized 200x30, the 40x20 GIF at (10,60),
            // and a footer container at (0,200) with one mode 0 icon at (290,10).
            NativeAd root = (NativeAd) NativeAd.parse(json("{'type':'container','name':'root','style':{'w':320,'h':250},"
                    + "'children':[{'type':'text','name':'title','text':'Hello','fontSize':16,'color':'#FF0000',"
                    + "'style':{'x':10,'y':20,'w':200,'h':30}},{'type':'gif','name':'anim','url':'" + url + "',"
                    + "'style':{'x':10,'y':60,'w':40,'h':20}},{'type':'container','name':'footer',"
                    + "'style':{'x':0,'y':200,'w':320,'h':50},'children':[{'type':'icon','name':'close','mode':0,"
                    + "'style':{'x':290,'y':10,'w':30,'h':30}}]}]}"));
            NativeStrandAd ad = new NativeStrandAd(root);
            // A layout not built by render has no NativeStrandAd; render links the ad back to the
            // view it returns.
            assertNull(new NativeRootContainerLayout(activity).getNativeStrandAd());
            NativeRootContainerLayout view = ad.render(activity);
            assertSame(ad, view.getNativeStrandAd());
            // Exact 320x250 specs match the root style, so children are placed by their style
            // coordinates.
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 320, 250);

            // Children appear in JSON order: index 0 is the text, 1 the gif, 2 the footer.
            TextView title = (TextView) view.getChildAt(0);
            assertEquals("Hello", title.getText().toString());
            assertEquals(10, title.getLeft());
            assertEquals(20, title.getTop());
            assertEquals(200, title.getWidth());
            GifView anim = (GifView) view.getChildAt(1);
            assertEquals(60, anim.getTop());
            assertEquals(40, anim.getMeasuredWidth());
            ViewGroup footer = (ViewGroup) view.getChildAt(2);
            assertEquals(200, footer.getTop());
            CustomView close = (CustomView) footer.getChildAt(0);
            // The icon's left is 290 relative to the footer, not the root, so nested containers
            // place children in their own coordinates.
            assertEquals(290, close.getLeft());
        } finally {
            // A delay of 0 stops the server at once, and finally runs this even when an assertion
            // failed.
            cdn.stop(0);
        }
    }

    @Test
    public void carouselRendersPagesByDistanceAndRecyclesThem() throws Exception {
        // Builds three 300x100 pages, each a container with one text child, joined by commas.
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            pages.append(i == 0 ? "" : ",").append("{'type':'container','name':'page").append(i)
                    .append("','style':{'w':300,'h':100},'children':[{'type':'text','name':'t','text':'Page ").append(i)
                    .append("','style':{'w':100,'h':20}}]}");
        }
        NativeAd root = (NativeAd) NativeAd.parse(json("{'type':'container','name':'root','style':{'w':300,'h':100},"
                + "'children':[{'type':'scrollable','name':'carousel','style':{'w':300,'h':100},'children':[" + pages + "]}]}"));
        NativeRootContainerLayout view = new NativeStrandAd(root).render(activity);
        // Attaching the view to the activity lets the ViewPager lay out and create its pages.
        activity.setContentView(view);
        NativeCarouselContainer carousel = (NativeCarouselContainer) view.getChildAt(0);
        NativeAdPagerAdapter adapter = (NativeAdPagerAdapter) carousel.pager.getAdapter();
        assertEquals(3, adapter.getCount());

        // After the first idle, one of the two pages the pager holds has its child and the other
        // is still empty; 50 ms later both are filled, so the farther page is filled after a
        // delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 0), renderedPages(carousel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(List.of(1, 1), renderedPages(carousel));

        // Jumping to page 2 without smooth scrolling updates viewProvider.currentPosition, and
        // within 100 ms every page the pager holds has its child.
        carousel.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.viewProvider.currentPosition);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(renderedPages(carousel).stream().allMatch(children -> children == 1));

        carousel.pager.setCurrentItem(0, false);
        // After destroy, the test allows 200 ms for any delayed page work to run, then expects
        // destroyed set and no runnable left pending.
        adapter.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(adapter.destroyed);
        assertEquals(0, adapter.pendingRunnables.size());
    }

    private static List<Integer> renderedPages(NativeCarouselContainer carousel) {
        java.util.ArrayList<Integer> children = new java.util.ArrayList<>();
        for (int i = 0; i < carousel.pager.getChildCount(); i++) {
            children.add(((ViewGroup) carousel.pager.getChildAt(i)).getChildCount());
        }
        return children;
    }

    @Test
    public void animatesPositionAndSizeAndResumesAfterPause() {
        // The view is added with layout params made by NativeViewFactory from the element, so the
        // animators have margins to change.
        NativeContainerLayout container = new NativeContainerLayout(activity);
        View view = new View(activity);
        // The style here starts at (0,0) sized 100x100 and ends at (100,50) sized 200x100, with a
        // TimeSpan of 1 s delay and 2 s duration, as the asserts below bear out.
        AdElement element = new AdElement("box", "box", "IMAGE", new ElementStyle(0, 0, 100, 100, 100, 50,
                200, 100, "fill", "none", "#000000", "#000000",
                new TimeSpan(new TimeSpan.TimeValue(1), new TimeSpan.TimeValue(2))));
        container.addView(view, NativeViewFactory.getLayoutParams(element, container));
        AnimationController controller = new AnimationController();
        List<AnimationController.AnimatorHolder> animators = controller.createAnimators(view, element);
        // Three animators come out for this element; the first carries the TimeSpan as a 1000 ms
        // start delay and a 2000 ms duration.
        assertEquals(3, animators.size());
        assertEquals(1000, animators.get(0).animator.getStartDelay());
        assertEquals(2000, animators.get(0).animator.getDuration());

        controller.animations.addAll(animators);
        controller.start();
        // Play time 1000 of 2000 is halfway: left margin 0 to 100 gives 50, top 0 to 50 gives 25,
        // width 100 to 200 gives scaleX 1.5, and height stays 100 so scaleY is 1.
        for (AnimationController.AnimatorHolder holder : animators) {
            ((ValueAnimator) holder.animator).setCurrentPlayTime(1000);
        }
        NativeContainerLayout.ContainerLayoutParams params = (NativeContainerLayout.ContainerLayoutParams) view.getLayoutParams();
        assertEquals(50, params.leftMargin);
        assertEquals(25, params.topMargin);
        assertEquals(1.5f, view.getScaleX(), 0.01f);
        assertEquals(1f, view.getScaleY(), 0.01f);

        // pause stops every animator, and a later start resumes from the stored 1000 ms instead of
        // restarting, so the margin stays 50.
        controller.pause();
        assertTrue(animators.stream().noneMatch(holder -> holder.animator.isStarted()));
        controller.start();
        assertEquals(1000, ((ValueAnimator) animators.get(0).animator).getCurrentPlayTime());
        assertEquals(50, params.leftMargin);
        assertTrue(animators.get(0).animator.isStarted());
        // An AdElement made with no arguments yields null rather than an empty list.
        assertNull(controller.createAnimators(view, new AdElement()));
    }
}
