/*
 * Robolectric tests, run with native graphics so drawing yields real pixels, that render GifView,
 * CustomView and NativeTimerView into bitmaps and check sizes, pixel colors and state changes.
 * redBlueGif writes a two-frame looping GIF to a temp file with ImageIO, and NativeLayoutTest
 * reuses it. render measures, lays out and draws any view into an ARGB bitmap using the
 * MeasureSpecs built by exactly and atMost. Each test compares the results with fixed pixels, with
 * drawsSomething, or with a fresh view rendered the same way.
 */
package com.inmobi.ads.viewsv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.inmobi.ads.modelsv2.NativeTimerView;
import com.inmobi.ads.rendering.CustomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    /**
     * The Robolectric application serves as context, since these views are drawn without being
     * attached to an activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A looping GIF of the size given: a red frame, then a blue one, 100 ms each. */
    static String redBlueGif(int width, int height) throws Exception {
        // The file is removed only when the JVM exits, so the returned path stays readable for the
        // whole run, which NativeLayoutTest relies on when it reads the bytes back.
        File file = File.createTempFile("anim", ".gif");
        file.deleteOnExit();
        // The first GIF writer ImageIO offers; next() throws if the platform has none.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            // prepareWriteSequence must come before writeToSequence so both frames go into one
            // multi-frame file, which endWriteSequence then finishes.
            writer.prepareWriteSequence(null);
            for (int rgb : new int[] {0xff0000, 0x0000ff}) {
                BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        frame.setRGB(x, y, rgb);
                    }
                }
                // Each frame's default metadata is read as a native tree, extended with the two
                // extension nodes, and written back with setFromTree before the frame is written.
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
                String format = metadata.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                // GIF delay times count hundredths of a second, so 10 gives the 100 ms per frame
                // the Javadoc promises.
                control.setAttribute("delayTime", "10");
                control.setAttribute("transparentColorIndex", "0");
                root.appendChild(control);
                IIOMetadataNode extensions = new IIOMetadataNode("ApplicationExtensions");
                IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
                loop.setAttribute("applicationID", "NETSCAPE");
                loop.setAttribute("authenticationCode", "2.0");
                // The NETSCAPE 2.0 data block: sub-block 1 followed by a little-endian loop count
                // of 0, which GIF readers take as loop forever.
                loop.setUserObject(new byte[] {1, 0, 0});
                extensions.appendChild(loop);
                root.appendChild(extensions);
                metadata.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(frame, null, metadata), null);
            }
            writer.endWriteSequence();
        }
        return file.getPath();
    }

    /**
     * Measures with the given specs, lays the view out at the origin with its measured size, and
     * draws it into a bitmap of exactly that size.
     */
    private static Bitmap render(View view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // createBitmap rejects a zero width or height, so a view that measures to nothing still
        // gets a 1x1 transparent bitmap, which drawsSomething then reports as blank.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private static int atMost(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
    }

    @Test
    public void gifViewFitsDrawsAndPausesItsGif() throws Exception {
        GifView view = new GifView(context);
        AnimatedGif gif = new AnimatedGif(redBlueGif(40, 20));
        view.setGifImpl(gif);

        // Under AT_MOST 100x100 the 40x20 GIF keeps its natural size, and the center pixel shows
        // the first frame, red.
        Bitmap shown = render(view, atMost(100), atMost(100));
        assertEquals(40, view.getMeasuredWidth());
        assertEquals(20, view.getMeasuredHeight());
        assertEquals(Color.RED, shown.getPixel(20, 10));

        // With only 20 px of width allowed, the view scales down and keeps the 2:1 ratio: 20 wide
        // gives 10 high, and (10, 5) is the new center.
        Bitmap shrunk = render(view, atMost(20), atMost(100));
        assertEquals(20, view.getMeasuredWidth());
        assertEquals(10, view.getMeasuredHeight());
        assertEquals(Color.RED, shrunk.getPixel(10, 5));

        // setPaused on the view drives the AnimatedGif's own playing state in both directions.
        assertTrue(gif.isPlaying());
        view.setPaused(true);
        assertFalse(gif.isPlaying());
        view.setPaused(false);
        assertTrue(gif.isPlaying());
    }

    @Test
    public void customViewDrawsEachModesIcon() {
        // Mode 0 is the icon NativeLayoutTest's JSON names close; the asserted pixels fix its
        // colors at two points in a 100x100 box and leave a corner transparent.
        Bitmap close = render(new CustomView(context, 2, 0), exactly(100), exactly(100));
        assertEquals(Color.BLACK, close.getPixel(50, 25));
        assertEquals(Color.WHITE, close.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, close.getPixel(5, 5));

        // Every listed mode must put at least one non-transparent pixel into the bitmap, while
        // modes 1 and 10 must draw nothing at all.
        for (int mode : new int[] {0, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12}) {
            assertTrue("mode " + mode, drawsSomething(render(new CustomView(context, 2, mode), exactly(100), exactly(100))));
        }
        assertFalse(drawsSomething(render(new CustomView(context, 2, 1), exactly(100), exactly(100))));
        assertFalse(drawsSomething(render(new CustomView(context, 2, 10), exactly(100), exactly(100))));

        CustomView volume = new CustomView(context, 2, 9);
        Bitmap unmuted = render(volume, exactly(100), exactly(100));
        // setSwitchInt changes the mode of an existing view: after switching 9 to 11 the redraw
        // differs from before and matches a view built with mode 11 pixel for pixel.
        volume.setSwitchInt(11);
        Bitmap muted = render(volume, exactly(100), exactly(100));
        assertFalse(unmuted.sameAs(muted));
        assertTrue(muted.sameAs(render(new CustomView(context, 2, 11), exactly(100), exactly(100))));

        // Switching one view several times in a row from mode 4 must give, each time, the same
        // bitmap as a fresh view built in the target mode.
        CustomView switched = new CustomView(context, 2, 4);
        render(switched, exactly(100), exactly(100));
        for (int mode : new int[] {7, 12, 9}) {
            switched.setSwitchInt(mode);
            Bitmap redrawn = render(switched, exactly(100), exactly(100));
            assertTrue("mode " + mode, redrawn.sameAs(render(new CustomView(context, 2, mode), exactly(100), exactly(100))));
        }
    }

    /**
     * A pixel counts as dark when all three channels are below 0x20, so antialiasing at the ring's
     * edge does not require an exact color.
     */
    private static boolean isDark(int pixel) {
        return Color.red(pixel) < 0x20 && Color.green(pixel) < 0x20 && Color.blue(pixel) < 0x20;
    }

    /**
     * Scans every pixel and returns true at the first one with nonzero alpha; an all-transparent
     * bitmap returns false.
     */
    private static boolean drawsSomething(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void timerCountsDownWithASweepingRingAndFinishesOnce() {
        NativeTimerView timer = new NativeTimerView(context);
        AtomicInteger finished = new AtomicInteger();
        // The listener only counts calls, so the test can check that finishing is reported exactly
        // once.
        timer.setTimerEventsListener(finished::incrementAndGet);
        timer.setTimerValue(2);
        timer.startTimer();
        // Moving the animator to 1000 ms of a 2 s timer puts it halfway; timerAnimator is set
        // directly so the test needs no real waiting.
        timer.timerAnimator.setCurrentPlayTime(1000);
        Bitmap half = render(timer, exactly(400), exactly(400));
        // At halfway, the ring in the 400x400 box is dark at its right edge (x 385) and still the
        // unswept color at its left edge (x 15).
        assertTrue(isDark(half.getPixel(385, 200)));
        assertEquals(0xfff4f4f4, half.getPixel(15, 200));
        // A timer that never started is the baseline: its center pixel must differ, so the running
        // timer draws something at its center.
        Bitmap noText = render(new NativeTimerView(context), exactly(400), exactly(400));
        assertNotEquals(noText.getPixel(200, 200), half.getPixel(200, 200));
        assertEquals(0, finished.get());

        // At 2000 ms the sweep is complete and the left edge turns dark too; the extra render must
        // not push the finish count above 1.
        timer.timerAnimator.setCurrentPlayTime(2000);
        Bitmap full = render(timer, exactly(400), exactly(400));
        render(timer, exactly(400), exactly(400));
        assertTrue(isDark(full.getPixel(15, 200)));
        assertEquals(1, finished.get());

        // Restarting and then pausing at 500 ms stops the animator and keeps the played time in
        // elapsedPlayTime.
        timer.startTimer();
        timer.timerAnimator.setCurrentPlayTime(500);
        timer.pauseTimer();
        assertFalse(timer.timerAnimator.isRunning());
        assertEquals(500, timer.elapsedPlayTime);
    }
}
