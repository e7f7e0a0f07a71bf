/*
 * A single-method type that carries the request code, the permission names and their grant results
 * back to the requester.
 */
package com.belvalin.permission;

/**
 * The answer to a permission request made through BaseAppCompatActivity.requestPermissions.
 */
public interface PermissionCallback {
    void onResult(int requestCode, String[] permissions, int[] grantResults);
}
