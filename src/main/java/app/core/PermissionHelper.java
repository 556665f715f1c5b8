package app.core;

import android.app.Activity;

/**
 * The callback gets the request code before the system request is made, not the permission
 * result. Only a target that implements PermissionCallback is called.
 */
class PermissionHelper {

    public interface PermissionCallback {

        void onPermissionResult(int permissionCode);
    }

    public static void requestPermissions(final Activity target,
                                          String[] permissions, int requestCode) {
        if(target instanceof PermissionCallback){
            ((PermissionCallback) target).onPermissionResult(requestCode);
        }
        target.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRationale(final Activity target, String permission) {
        return target.shouldShowRequestPermissionRationale(permission);
    }


}
