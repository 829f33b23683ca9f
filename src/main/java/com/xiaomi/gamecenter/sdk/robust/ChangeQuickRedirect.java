package com.xiaomi.gamecenter.sdk.robust;

// A patch, which a patch loader puts into a class's changeQuickRedirect; methods are known by the
// number that their PatchProxy guard passes.
public interface ChangeQuickRedirect {
    boolean isSupport(int methodNumber, Object[] args);

    // current is null for a static method.
    Object accessDispatch(int methodNumber, Object[] args, Object current);
}
