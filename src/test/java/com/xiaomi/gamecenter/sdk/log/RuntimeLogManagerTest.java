package com.xiaomi.gamecenter.sdk.log;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.utils.MD5;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RuntimeLogManagerTest {
    private final RuntimeLogManager manager = RuntimeLogManager.getInstance();
    // "<path> <body>" of each report taken.
    private final List<String> received = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String serverUrl;

    @Before
    public void setUp() throws Exception {
        manager.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            boolean allowed = "Basic dXNlcjpzZWNyZXQ=".equals(exchange.getRequestHeaders().getFirst("Authorization"));
            if (allowed) { // user:secret
                received.add(exchange.getRequestURI().getPath() + " " + body);
            }
            exchange.sendResponseHeaders(allowed ? 200 : 401, -1);
            exchange.close();
        });
        server.start();
        serverUrl = "http://user:secret@localhost:" + server.getAddress().getPort();
        OnlineLogReporter.productionUrl = serverUrl + "/production";
        OnlineLogReporter.stagingUrl = serverUrl + "/staging";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void sessionsLogToTheirOwnFiles() throws Exception {
        manager.startWriter("b1", "s1", "TagA");
        manager.startWriter("b1", "s2", "TagB");
        manager.log("b1", "s1", "first");
        manager.log("b1", "s2", "second");
        manager.log("", "s1", "everyone");
        manager.log("b1", "s9", "nobody");
        manager.stopWriter("b1", "s1");
        manager.stopWriter("b1", "s2");
        assertEquals("TagA: first\nTagA: everyone\n", read(onlyFile("b1/s1")));
        assertEquals("TagB: second\nTagB: everyone\n", read(onlyFile("b1/s2")));
        assertEquals("00ef4269269c74622ff701de0f178258", MD5.hex("log56".getBytes(UTF_8)));
        // A second start for a session ends the earlier writer's thread.
        manager.startWriter("b1", "s1", "TagA");
        manager.startWriter("b1", "s1", "TagA");
        manager.stopWriter("b1", "s1");
        await(() -> ((ThreadPoolExecutor) manager.executor).getActiveCount() == 0);
    }

    @Test
    public void disablingDeletesEveryLogAndStartsNoWriter() throws Exception {
        manager.startWriter("b2", "running", "T");
        manager.startWriter("b2", "stopped", "T");
        manager.stopWriter("b2", "stopped");
        await(() -> logFiles().size() == 2);
        manager.setEnabled(false);
        await(() -> logFiles().isEmpty());
        manager.startWriter("b2", "late", "T");
        assertFalse(new File(manager.baseDir, "b2/late").exists());
        manager.stopWriter("b2", "running");
        // On again, with no cleanup run that could reach the next test's folder.
        manager.enabled = true;
    }

    @Test
    public void enablingUploadsTheLogsOfStoppedSessionsOnly() throws Exception {
        manager.startWriter("b3", "stopped", "T");
        manager.log("b3", "stopped", "finished");
        manager.stopWriter("b3", "stopped");
        manager.startWriter("b3", "running", "T");
        await(() -> logFiles().size() == 2);
        manager.setEnabled(true);
        await(() -> logFiles().size() == 1);
        manager.stopWriter("b3", "running");
        assertEquals(List.of("/production T: finished\n"), received);
        assertTrue(logFiles().get(0).contains("running"));
    }

    @Test
    public void failedReportKeepsTheFile() throws Exception {
        manager.startWriter("b4", "s", "T");
        manager.stopWriter("b4", "s");
        String file = onlyFile("b4/s");
        OnlineLogReporter.productionUrl = serverUrl.replace("secret", "wrong") + "/production";
        new RuntimeLoggerUploader(file, true).run();
        assertTrue(new File(file).exists());
        server.stop(0);
        OnlineLogReporter.productionUrl = serverUrl + "/production";
        new RuntimeLoggerUploader(file, true).run();
        assertTrue(new File(file).exists());
        assertTrue(received.isEmpty());
    }

    @Test
    public void debugSwitchSendsReportsToStaging() {
        DebugUtils.staging = true;
        OnlineLogReporter.getInstance().report(new ReportRequest("a"));
        DebugUtils.staging = false;
        OnlineLogReporter.getInstance().report(new ReportRequest("b"));
        assertEquals(List.of("/staging a", "/production b"), received);
    }

    @Test
    public void patchTakesTheMethodsItSupports() throws Exception {
        List<Object> patchedArgs = new ArrayList<>();
        RuntimeLogManager.changeQuickRedirect = patch(771, null, patchedArgs);
        try {
            manager.startWriter("b5", "s", "T");
            manager.log("b5", "s", "patched away");
            manager.stopWriter("b5", "s");
            RuntimeLogManager.changeQuickRedirect = patch(777, List.of("patched"), patchedArgs);
            assertEquals(List.of("patched"), manager.listLogFiles("b5"));
        } finally {
            RuntimeLogManager.changeQuickRedirect = null;
        }
        assertEquals("", read(onlyFile("b5/s")));
        assertEquals(List.of("b5", "s", "patched away", "b5"), patchedArgs);
    }

    private static ChangeQuickRedirect patch(int takenNumber, Object result, List<Object> args) {
        return new ChangeQuickRedirect() {
            public boolean isSupport(int methodNumber, Object[] callArgs) {
                return methodNumber == takenNumber;
            }

            public Object accessDispatch(int methodNumber, Object[] callArgs, Object current) {
                args.addAll(Arrays.asList(callArgs));
                return result;
            }
        };
    }

    private List<String> logFiles() {
        return manager.listLogFiles(manager.baseDir);
    }

    private String onlyFile(String sessionDir) {
        File[] files = new File(manager.baseDir, sessionDir).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("[0-9a-f]{32}\\.log"));
        return files[0].getPath();
    }

    private static String read(String path) throws Exception {
        return Files.readString(Path.of(path));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
