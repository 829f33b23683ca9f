package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxyResult {
    // Whether the patch took the call; b is then what it returned.
    public boolean a;
    public Object b;
}
