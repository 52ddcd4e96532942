package com.fentenix.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.fentenix.device.DateFormats;
import com.fentenix.device.GlobalInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/** Job 8: the trace log's rolling files (size, count and age limits) and Android log lines. */
@RunWith(RobolectricTestRunner.class)
public class LogTracerTest {
    private File dayDir;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        if (!GlobalInfo.isInitialized()) {
            GlobalInfo.init(RuntimeEnvironment.getApplication());
        }
        dayDir = new File(LogTracer.fileTracer.getDir(), DateFormats.get("yyyy-MM-dd").format(System.currentTimeMillis()));
        com.fentenix.device.FileUtil.delete(LogTracer.fileTracer.getDir());
    }

    private String[] logFiles() {
        String[] names = dayDir.list((dir, name) -> name.endsWith(".iapplog"));
        Arrays.sort(names);
        return names;
    }

    @Test
    public void traceWritesFileAndAndroidLog() throws Exception {
        new LogTracer().trace("PayTrace", "order T1 sent");
        File file = new File(dayDir, "1.iapplog");
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("PayTrace: order T1 sent"));
        assertTrue(ShadowLog.getLogsForTag("PayTrace").stream().anyMatch(l -> l.msg.equals("order T1 sent")));
        assertTrue(dayDir.getPath().contains("fentenix/logs/" + RuntimeEnvironment.getApplication().getPackageName()));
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

        new LogTracer().trace("PayTrace", "next");
        assertTrue(new File(dayDir, "25.iapplog").length() > 0);
        assertFalse(new File(dayDir, "1.iapplog").exists());
        assertEquals(24, logFiles().length);
    }

    @Test
    public void daysOlderThanAWeekAreDeleted() throws Exception {
        long day = 24 * 3600 * 1000L;
        File old = new File(LogTracer.fileTracer.getDir(), DateFormats.get("yyyy-MM-dd").format(System.currentTimeMillis() - 8 * day));
        File recent = new File(LogTracer.fileTracer.getDir(), DateFormats.get("yyyy-MM-dd").format(System.currentTimeMillis() - 2 * day));
        old.mkdirs();
        recent.mkdirs();
        new File(old, "1.iapplog").createNewFile();
        new LogTracer();
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
