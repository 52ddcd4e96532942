package com.fentenix.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.fentenix.device.DateFormats;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 8: the trace log's rolling files (size, count and age limits) and Android log lines. */
@RunWith(RobolectricTestRunner.class)
public class LogTracerTest {
    private File logDir;
    private File dayDir;

    /** The trace log as the SDK starts it, writing under this app's files dir. */
    static class AppLog extends LogTracer {
        AppLog(File dir) {
            tracer = new LogFileTracer(new LogFileRoller(dir, "IAPP.File.Tracer", ".iapplog"));
        }
    }

    @Before
    public void setUp() {
        logDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fentenix/logs/test");
        dayDir = new File(logDir, DateFormats.get("yyyy-MM-dd").format(System.currentTimeMillis()));
    }

    private String[] logFiles() {
        String[] names = dayDir.list((dir, name) -> name.endsWith(".iapplog"));
        Arrays.sort(names);
        return names;
    }

    @Test
    public void traceWritesFileAndAndroidLog() throws Exception {
        new AppLog(logDir).trace("PayTrace", "order T1 sent");
        File file = new File(dayDir, "1.iapplog");
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("PayTrace: order T1 sent"));
        assertTrue(ShadowLog.getLogsForTag("PayTrace").stream().anyMatch(l -> l.msg.equals("order T1 sent")));
    }

    @Test
    public void fullFileRollsOverAndOldestFilesGo() throws Exception {
        dayDir.mkdirs();
        for (int i = 1; i <= 24; i++) {
            new File(dayDir, i + ".iapplog").createNewFile();
        }
        RandomAccessFile full = new RandomAccessFile(new File(dayDir, "24.iapplog"), "rw");
        full.setLength(600 * 1024);
        full.close();

        new AppLog(logDir).trace("PayTrace", "next");
        assertTrue(new File(dayDir, "25.iapplog").length() > 0);
        assertFalse(new File(dayDir, "1.iapplog").exists());
        assertEquals(24, logFiles().length);
    }

    @Test
    public void daysOlderThanAWeekAreDeleted() throws Exception {
        long day = 24 * 3600 * 1000L;
        File old = new File(logDir, DateFormats.get("yyyy-MM-dd").format(System.currentTimeMillis() - 8 * day));
        File recent = new File(logDir, DateFormats.get("yyyy-MM-dd").format(System.currentTimeMillis() - 2 * day));
        old.mkdirs();
        recent.mkdirs();
        new File(old, "1.iapplog").createNewFile();
        new AppLog(logDir);
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
