package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxy {
    public static PatchProxyResult a(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                     int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect != null && redirect.isSupport(methodNumber, args)) {
            result.a = true;
            result.b = redirect.accessDispatch(methodNumber, args, current);
        }
        return result;
    }
}
