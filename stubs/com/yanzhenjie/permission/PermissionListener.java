// Stand-in for AndPermission's com.yanzhenjie.permission.PermissionListener: the answer to a
// permission request, with the request code the caller gave.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantedPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
