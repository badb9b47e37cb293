// Stand-in for TakePhoto 4.x's com.jph.takephoto.permission.InvokeListener: asked before each
// TakePhoto pick whether its permissions are there (see TakePhotoInvocationHandler).
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
