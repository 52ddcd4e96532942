package com.tormedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules under the chapter jobs: a chapter zip may not write outside its book folder; a cached
 * chapter file is kept only when its first line is that chapter; the device id survives losing
 * either of its two copies.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chapterZipMayNotWriteOutsideTheBookFolder() throws Exception {
        File base = new File(context.getCacheDir(), "zips");
        File book = new File(base, "1001");
        File zip = new File(base, "evil.zip");
        assertTrue(book.mkdirs());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        try {
            ZipUtils.unzip(zip, book.getPath());
            fail("an entry outside the book folder was accepted");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().contains("outside"));
        }
        assertFalse(new File(base, "escaped.kf").exists());
        assertFalse(new File(base, "escaped.txt").exists());
    }

    @Test
    public void cachedChapterIsRewrittenOnlyWhenItsFirstLineIsAnotherChapter() throws Exception {
        File cached = new File(context.getCacheDir(), "1.kf");
        Files.write(cached.toPath(), "第一章 雾起\n傍晚的雾从海面上漫过来。".getBytes(StandardCharsets.UTF_8));
        String firstLine = FileUtils.readFirstLine(cached);
        assertFalse(FileUtils.isDuplicateChapter("第一章 雾起", firstLine));
        assertTrue(FileUtils.isDuplicateChapter("第二章 归船", firstLine));
    }

    @Test
    public void deviceIdSurvivesLosingThePreferenceOrTheFile() throws Exception {
        DeviceInfo.deviceId = "";
        new File(DeviceInfo.deviceFilePath).delete();
        AppPreferences preferences = AppPreferences.getInstance(context);
        preferences.putString("dz.device.id", "");
        String id = DeviceInfo.getDeviceUniqueId(context);
        assertTrue(id.matches("dz[0-9a-f]{32}"));

        DeviceInfo.deviceId = "";
        preferences.putString("dz.device.id", "");
        assertEquals(id, DeviceInfo.getDeviceUniqueId(context));
        assertEquals(id, preferences.getString("dz.device.id"));

        DeviceInfo.deviceId = "";
        assertTrue(new File(DeviceInfo.deviceFilePath).delete());
        assertEquals(id, DeviceInfo.getDeviceUniqueId(context));
        assertEquals(id, new String(Files.readAllBytes(new File(DeviceInfo.deviceFilePath).toPath()), StandardCharsets.UTF_8).trim());
    }
}
