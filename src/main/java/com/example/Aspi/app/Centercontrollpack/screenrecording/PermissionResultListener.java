/*
 * Callback that receives forwarded runtime-permission results: request code, permission names and
 * grant codes.
 */
package com.example.Aspi.app.Centercontrollpack.screenrecording;

public interface PermissionResultListener {
    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
