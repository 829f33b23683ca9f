package com.xiaomi.gamecenter.sdk.log;

import android.util.Log;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// Reports one log file; the file stays when the report fails, for a later try.
public class RuntimeLoggerUploader implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String filePath;
    private final boolean deleteAfterReport;

    RuntimeLoggerUploader(String filePath, boolean deleteAfterReport) {
        this.filePath = filePath;
        this.deleteAfterReport = deleteAfterReport;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 779, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        File file = new File(this.filePath);
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (OnlineLogReporter.getInstance().report(new ReportRequest(text)).isSuccess() && this.deleteAfterReport) {
                file.delete();
            }
        } catch (IOException e) {
            Log.e(RuntimeLogManager.TAG, "cannot read " + this.filePath, e);
        }
    }
}
