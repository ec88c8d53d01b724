/*
 * Robolectric tests for ErrorReporter, which stores a reported SdkExceptionReport as an Event, and
 * for FileUtils' recursive directory delete and its file length lookup. TemporaryFolder gives each
 * test its own scratch directory and removes it afterwards.
 */
package com.inmobi.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.inmobi.commons.core.events.Event;
import com.inmobi.commons.core.events.SdkExceptionReport;
import com.inmobi.commons.core.reporting.ErrorReporter;
import com.inmobi.commons.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportingAndFilesTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void reportedErrorReadsBackAsEvent() {
        // ErrorReporter is a shared instance, so the test counts reports before and after instead
        // of expecting an empty list.
        int before = ErrorReporter.getInstance().getReports().size();
        ErrorReporter.getInstance().report(new SdkExceptionReport(new IllegalStateException("boom")));

        List<Event> reports = ErrorReporter.getInstance().getReports();
        assertEquals(before + 1, reports.size());
        Event event = reports.get(reports.size() - 1);
        // The payload carries the exception's class name and message, and toString is asserted in
        // its exact form, trailing space included.
        assertTrue(event.getPayload().contains("IllegalStateException"));
        assertTrue(event.getPayload().contains("boom"));
        assertEquals("CrashEventOccurred@crashReporting ", event.toString());
    }

    @Test
    public void deletesNestedDirectory() throws Exception {
        File root = temp.newFolder("root");
        File inner = new File(root, "a/b");
        assertTrue(inner.mkdirs());
        Files.write(new File(inner, "f.txt").toPath(), new byte[] {1, 2});
        Files.write(new File(root, "g.txt").toPath(), new byte[] {3});

        // The tree holds a nested a/b path with a file plus a file at top level, so everything
        // under root must go for root itself to vanish.
        FileUtils.deleteDirectory(root);

        assertFalse(root.exists());
    }

    @Test
    public void fileLengthOfUriOrZeroWhenMissing() throws Exception {
        File file = temp.newFile("video.mp4");
        Files.write(file.toPath(), new byte[1234]);

        // The length is read from a file URI string: 1234 for the written file, and 0 when the
        // path does not exist.
        assertEquals(1234, FileUtils.getFileLength(file.toURI().toString()));
        assertEquals(0, FileUtils.getFileLength("file://" + file.getPath() + ".missing"));
    }
}
