package com.miberia.analysis.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.miberia.stub.StatsCollectorStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Analytics: ApiAgent.init posts the device and client data to the collector stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiAgentTest {
    private StatsCollectorStub collector;

    @Before
    public void setUp() throws Exception {
        collector = new StatsCollectorStub();
        System.setProperty("miberia.stats.url", collector.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("miberia.stats.url");
        collector.stop();
    }

    @Test
    public void initUploadsClientData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiAgent.init(app);
        for (int i = 0; i < 200 && collector.reports.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, collector.reports.size());
        Map<String, String> report = collector.reports.get(0);
        assertEquals("android", report.get("platform"));
        assertEquals("7c2e9f41a0d35b86e14f2a9c03b7d518", report.get("appkey"));
        assertNotNull(report.get("skyWalkerSign"));
        assertFalse(report.get("resolution").isEmpty());
    }
}
