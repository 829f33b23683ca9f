package com.xiaomi.gamecenter.sdk.log;

import android.util.Log;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

// Writes the messages of one session to its log file, one line each, on a pool thread.
public class RuntimeLogWriter implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    // Compared by identity, so no message can pass for it.
    private static final String STOP = new String();
    private final String logFile;
    private final String tag;
    private final LinkedBlockingQueue<String> messages = new LinkedBlockingQueue<>();
    private final CountDownLatch closed = new CountDownLatch(1);

    RuntimeLogWriter(String logFile, String tag) {
        this.logFile = logFile;
        this.tag = tag;
    }

    public String getLogFile() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 754, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : this.logFile;
    }

    public void write(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 755, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.messages.add(String.valueOf(message));
    }

    // Returns once the file is whole and closed, so that an upload reads it all.
    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 756, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.messages.add(STOP);
        try {
            this.closed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 757, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try (Writer out = new FileWriter(this.logFile, true)) {
            for (String message = this.messages.take(); message != STOP; message = this.messages.take()) {
                out.write(this.tag + ": " + message + "\n");
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            Log.e(RuntimeLogManager.TAG, "log writer stopped: " + this.logFile, e);
        } finally {
            this.closed.countDown();
        }
    }
}
