package com.xiaomi.gamecenter.sdk.log;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.net.HttpURLConnection;

// The server's answer to a report; -1 stands for no answer.
public class ReportResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int httpStatus;

    ReportResponse(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public boolean isSuccess() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 759, new Class[0], Boolean.TYPE);
        return proxy.isSupported ? (Boolean) proxy.result : this.httpStatus == HttpURLConnection.HTTP_OK;
    }
}
