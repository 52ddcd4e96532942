package com.tormedex.activity.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;

import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.util.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

/**
 * Job 7: the reader dims the screen after its timeout, reminds the reader to rest, shows the
 * battery level.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderScreenControlTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void dimsRemindsAndShowsBattery() throws Exception {
		ReaderConfig.rootPath = tmp.getRoot().getPath();
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		ReaderActivity reader = TestBooks.open(shelf, TestBooks.importBook(shelf, TestBooks.gbk(tmp.getRoot(), 300)));

		AppPreferences.getInstance(reader).setScreenCloseTime(0);
		reader.refreshCloseScreenTime();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		ShadowLooper.idleMainLooper(Duration.ofMinutes(5).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(0.08f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

		// default sleep reminder: 90 minutes
		ShadowLooper.idleMainLooper(Duration.ofMinutes(85).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ReaderSleepDialog && dialog.isShowing());

		reader.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		ShadowLooper.idleMainLooper();
		assertEquals(42, reader.getBatteryLevel());
		assertTrue(reader.getBatteryIsCharging());
		String info = reader.readerView.getPf().getSelection().progressText;
		assertTrue(info, info.endsWith("电量42%"));
	}
}
