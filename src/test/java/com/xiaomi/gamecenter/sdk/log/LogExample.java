package com.xiaomi.gamecenter.sdk.log;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

// A game app's part, run against stubs/LogServer.java; its name keeps it out of the normal test run.
@RunWith(RobolectricTestRunner.class)
public class LogExample {
    @Test
    public void run() throws Exception {
        OnlineLogReporter.productionUrl = "http://user:password@localhost:8090/sdkservice/api/log/reportsdkonlinelog";
        RuntimeLogManager manager = RuntimeLogManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        for (String player : List.of("alice", "bob")) {
            manager.startWriter("match7", player, "Game");
            manager.log("match7", player, player + " joined");
            manager.log("match7", player, player + " scored");
        }
        manager.log("", "", "match over");
        manager.stopWriter("match7", "alice");
        manager.stopWriter("match7", "bob");
        List<String> written = manager.listLogFiles(manager.baseDir);
        manager.setEnabled(true);
        List<String> left = written;
        for (int i = 0; i < 100 && !left.isEmpty(); i++) {
            Thread.sleep(100);
            left = manager.listLogFiles(manager.baseDir);
        }
        System.out.println((written.size() - left.size()) + " of " + written.size() + " logs reached the server");
        assertTrue(left.isEmpty());
    }
}
