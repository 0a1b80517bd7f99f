package com.yandex.metrica;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CounterTest {
    @Test
    public void reportedEventReachesTheLog() throws Exception {
        Counter.initialize(RuntimeEnvironment.getApplication());
        Counter.sharedInstance().reportEvent("a point was stored");
        boolean logged = false;
        for (int i = 0; i < 100 && !logged; i++) {
            Thread.sleep(20);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Metrica"))
                logged |= item.msg.contains("a point was stored");
        }
        assertTrue(logged);
    }
}
