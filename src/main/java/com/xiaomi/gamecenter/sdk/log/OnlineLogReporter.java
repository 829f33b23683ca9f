/*
 * Posts one report request's text to the log-report endpoint and returns the connection's
 * response, through a lazily created shared instance.
 */
package com.xiaomi.gamecenter.sdk.log;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public class OnlineLogReporter {
    private static OnlineLogReporter instance;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Both endpoints are public and non-final, so they can be reassigned at runtime; report()
     * reads whichever value is current on each call.
     */
    public static String stagingUrl = "http://staging-api.example/sdkservice/api/log/reportsdkonlinelog";
    public static String productionUrl = "https://api.example/sdkservice/api/log/reportsdkonlinelog";

    private OnlineLogReporter() {
    }

    public static OnlineLogReporter getInstance() {
        // When a patch takes the call, proxy.result is returned and the normal body is skipped; every
        // method here opens with this guard.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 751, new Class[0], OnlineLogReporter.class);
        if (proxy.isSupported) {
            return (OnlineLogReporter) proxy.result;
        }
        // The check outside the lock skips locking once the instance exists; the check inside
        // stops two racing first callers from both constructing one.
        if (instance == null) {
            synchronized (OnlineLogReporter.class) {
                if (instance == null) {
                    instance = new OnlineLogReporter();
                }
            }
        }
        return instance;
    }

    public ReportResponse report(ReportRequest request) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 752, new Class[]{ReportRequest.class}, ReportResponse.class);
        if (proxy.isSupported) {
            return (ReportResponse) proxy.result;
        }
        // The staging flag is read on every call, so switching it affects the next report; caching
        // is turned off before the request text is posted.
        BasicAuthConnection conn = new BasicAuthConnection(DebugUtils.isStaging() ? stagingUrl : productionUrl);
        conn.setUseCaches(false);
        return conn.post(request.getText());
    }
}
