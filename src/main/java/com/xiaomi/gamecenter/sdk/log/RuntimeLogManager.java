/*
 * Manages runtime log writers keyed by a broadcast and session pair. startWriter creates a file
 * and runs a writer for it on a shared cached thread pool, log routes messages to one writer or
 * all, and stopWriter stops and unregisters one. init must run first, since baseDir prefixes every
 * log path and the cleanup listing. setEnabled flips a flag that gates starting and logging, and
 * queues a LogCleanupTask that reads the writers map to pick files to delete or upload.
 */
package com.xiaomi.gamecenter.sdk.log;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.utils.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RuntimeLogManager {
    public static final String TAG = "RuntimeLogger";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only by init; while unset, listLogFiles returns null and cleanup does nothing.
     */
    String baseDir;
    /**
     * Shared by writers, cleanup tasks and the uploads cleanup queues; a cached pool adds threads
     * as needed, so a running writer does not hold up later tasks.
     */
    ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Concurrent because LogCleanupTask iterates it on a pool thread while writers may be added or
     * removed elsewhere.
     */
    Map<String, RuntimeLogWriter> writers = new ConcurrentHashMap<>();
    boolean enabled = true;
    private static final RuntimeLogManager instance = new RuntimeLogManager();

    private RuntimeLogManager() {
    }

    public static RuntimeLogManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 768, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        this.baseDir = context.getExternalCacheDir() + File.separator + "runtime";
    }

    public void startWriter(String broadcast, String sessionId, String tag) {
        if (PatchProxy.proxy(new Object[]{broadcast, sessionId, tag}, this, changeQuickRedirect, false, 770, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported || !this.enabled) {
            return;
        }
        // The path and its directory are made before the old writer is stopped, so each start gets
        // a new random file instead of reusing the previous one.
        String logFile = newLogFilePath(broadcast, sessionId);
        RuntimeLogWriter writer = new RuntimeLogWriter(logFile, tag);
        // A second start for the same pair first stops the earlier writer, which keeps its file.
        stopWriter(broadcast, sessionId);
        this.writers.put(makeWriterKey(broadcast, sessionId), writer);
        this.executor.execute(writer);
    }

    public void stopWriter(String broadcast, String sessionId) {
        if (PatchProxy.proxy(new Object[]{broadcast, sessionId}, this, changeQuickRedirect, false, 772, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        RuntimeLogWriter writer = getWriter(broadcast, sessionId);
        if (writer != null) {
            writer.stop();
            // Once removed, the next cleanup pass no longer sees this writer's file as in use and
            // queues it for upload.
            this.writers.remove(makeWriterKey(broadcast, sessionId));
        }
    }

    public void setEnabled(boolean enable) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 769, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Disabling only blocks new writers and messages; writers already in the map keep running
        // until stopped. Every call, even one that leaves the flag unchanged, queues a fresh
        // cleanup pass.
        this.enabled = enable;
        this.executor.execute(new LogCleanupTask(this));
    }

    public void log(String broadcast, String sessionId, String message) {
        if (PatchProxy.proxy(new Object[]{broadcast, sessionId, message}, this, changeQuickRedirect, false, 771, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported || !this.enabled) {
            return;
        }
        // An empty broadcast or session id sends the message to every registered writer; otherwise
        // only the matching writer gets it, and a pair with no writer drops it.
        if (TextUtils.isEmpty(broadcast) || TextUtils.isEmpty(sessionId)) {
            for (RuntimeLogWriter writer : this.writers.values()) {
                writer.write(message);
            }
        } else {
            RuntimeLogWriter writer = getWriter(broadcast, sessionId);
            if (writer != null) {
                writer.write(message);
            }
        }
    }

    private RuntimeLogWriter getWriter(String broadcast, String sessionId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{broadcast, sessionId}, this, changeQuickRedirect, false, 773, new Class[]{String.class, String.class}, RuntimeLogWriter.class);
        return proxy.isSupported ? (RuntimeLogWriter) proxy.result : this.writers.get(makeWriterKey(broadcast, sessionId));
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    private String getOrCreateDir(String broadcast, String sessionId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{broadcast, sessionId}, this, changeQuickRedirect, false, 775, new Class[]{String.class, String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // For broadcast b1 and session s1 this gives baseDir/b1/s1; mkdirs creates missing
        // parents, and an existing folder is reused.
        String logDir = this.baseDir + File.separator + broadcast + File.separator + sessionId;
        File logFolder = new File(logDir);
        if (!logFolder.exists()) {
            logFolder.mkdirs();
        }
        return logDir;
    }

    private String newLogFilePath(String broadcast, String sessionId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{broadcast, sessionId}, this, changeQuickRedirect, false, 776, new Class[]{String.class, String.class}, String.class);
        // Each call names a fresh file from MD5.hex over a random UUID's bytes, as in
        // baseDir/b1/s1/<hex>.log, so successive writers for one pair use separate files.
        return proxy.isSupported ? (String) proxy.result : getOrCreateDir(broadcast, sessionId) + File.separator + newRandomId() + ".log";
    }

    private static String newRandomId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 778, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : MD5.hex(UUID.randomUUID().toString().getBytes());
    }

    private String makeWriterKey(String broadcast, String session) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{broadcast, session}, this, changeQuickRedirect, false, 774, new Class[]{String.class, String.class}, String.class);
        // For b1 and s1 the key is b1/s1, the same text as that pair's subpath under baseDir.
        return proxy.isSupported ? (String) proxy.result : broadcast + File.separator + session;
    }

    // Recursively collects the paths of all files below the given directory.
    List<String> listLogFiles(String parentDir) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parentDir}, this, changeQuickRedirect, false, 777, new Class[]{String.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Null for an empty path or a non-directory, but an empty list for a directory without
        // files; LogCleanupTask treats both as nothing to do.
        if (TextUtils.isEmpty(parentDir)) {
            return null;
        }
        File dir = new File(parentDir);
        if (!dir.isDirectory()) {
            return null;
        }
        // Paths are absolute and in listFiles order, which is unspecified; LogCleanupTask compares
        // them exactly with each writer's log file.
        File[] subPathArry = dir.listFiles();
        List<String> logPathList = new ArrayList<>();
        if (subPathArry != null && subPathArry.length > 0) {
            for (File subPath : subPathArry) {
                String subPathStr = subPath.getAbsolutePath();
                if (subPath.isDirectory()) {
                    List<String> subLogList = listLogFiles(subPathStr);
                    if (subLogList != null && subLogList.size() > 0) {
                        logPathList.addAll(subLogList);
                    }
                } else {
                    logPathList.add(subPathStr);
                }
            }
        }
        return logPathList;
    }
}
