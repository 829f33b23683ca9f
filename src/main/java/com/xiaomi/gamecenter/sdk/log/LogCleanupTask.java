/*
 * Sweeps every file under the manager's base directory once per run. While logging is disabled
 * each file is deleted. While it is enabled, each file not held by a registered writer is handed
 * to a RuntimeLoggerUploader on the manager's shared executor.
 */
package com.xiaomi.gamecenter.sdk.log;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class LogCleanupTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final RuntimeLogManager manager;

    LogCleanupTask(RuntimeLogManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 780, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A null list comes from an unset base directory or a path that is not a directory, and it
        // ends the run with nothing done.
        List<String> logFileList = this.manager.listLogFiles(this.manager.baseDir);
        if (logFileList == null) {
            return;
        }
        for (String filePath : logFileList) {
            // The flag is re-read for every file, so toggling it mid-run changes how the remaining
            // files are treated; deletion ignores the writers.
            if (!this.manager.isEnabled()) {
                new File(filePath).delete();
            } else {
                // Upload only files that no active writer is still writing to.
                boolean notUsed = true;
                Iterator<RuntimeLogWriter> it = this.manager.writers.values().iterator();
                while (true) {
                    if (it.hasNext()) {
                        RuntimeLogWriter writer = it.next();
                        if (TextUtils.equals(writer.getLogFile(), filePath)) {
                            notUsed = false;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (notUsed) {
                    this.manager.executor.execute(new RuntimeLoggerUploader(filePath, true));
                }
            }
        }
    }
}
