package com.xiaomi.gamecenter.sdk.log;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public class DebugUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    // Set by a game app, also while it runs, to send reports to OnlineLogReporter.stagingUrl.
    public static boolean staging;

    public static boolean isStaging() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 760, new Class[0], Boolean.TYPE);
        return proxy.isSupported ? (Boolean) proxy.result : staging;
    }
}
