package com.xiaomi.gamecenter.sdk.log;

import android.util.Log;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

// POSTs to one URL, with Basic authorization from the URL's user-info when it has one.
public class BasicAuthConnection {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String url;
    private boolean useCaches = true;

    public BasicAuthConnection(String url) {
        this.url = url;
    }

    public void setUseCaches(boolean useCaches) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(useCaches ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 761, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.useCaches = useCaches;
    }

    public ReportResponse post(String body) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{body}, this, changeQuickRedirect, false, 762, new Class[]{String.class}, ReportResponse.class);
        if (proxy.isSupported) {
            return (ReportResponse) proxy.result;
        }
        try {
            URL target = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) target.openConnection();
            conn.setUseCaches(this.useCaches);
            conn.setDoOutput(true);
            if (target.getUserInfo() != null) {
                conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(target.getUserInfo().getBytes()));
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return new ReportResponse(conn.getResponseCode());
        } catch (IOException e) {
            Log.w(RuntimeLogManager.TAG, "report failed", e);
            return new ReportResponse(-1);
        }
    }
}
