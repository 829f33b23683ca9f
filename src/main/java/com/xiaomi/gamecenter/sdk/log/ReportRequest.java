package com.xiaomi.gamecenter.sdk.log;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

// A log file's text, sent as it is.
public class ReportRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String text;

    public ReportRequest(String text) {
        this.text = text;
    }

    public String getText() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 758, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : this.text;
    }
}
