// Stand-in for the TedPermission library's 2.x API (not served by any registry): only the members this app calls.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
