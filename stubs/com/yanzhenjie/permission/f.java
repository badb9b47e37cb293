// Stand-in for AndPermission's PermissionListener under its obfuscated name com.yanzhenjie.permission.f:
// a = onSucceed, b = onFailed.
package com.yanzhenjie.permission;

import java.util.List;

public abstract class f implements PermissionListener {
    public abstract void a(int requestCode, List<String> grantedPermissions);

    public abstract void b(int requestCode, List<String> deniedPermissions);

    @Override
    public void onSucceed(int requestCode, List<String> grantedPermissions) {
        a(requestCode, grantedPermissions);
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        b(requestCode, deniedPermissions);
    }
}
