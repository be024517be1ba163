/*
 * Holds the permission names that screens pass to permission checks, either one at a time or
 * grouped into arrays for one request.
 */
package app.base.permission;

import android.Manifest;

/** The permission groups the screens ask for. */
public class PermissionConstants {
    /**
     * Single names, for checking one permission on its own.
     */
    public static final String MANIFEST_PERMISSIONS_CAMERA = Manifest.permission.CAMERA;
    public static final String MANIFEST_PERMISSIONS_PHONE = Manifest.permission.READ_PHONE_STATE;

    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    /**
     * The aliases point to the same array object as the group they name, so changing an element
     * through one name changes it under every name.
     */
    public static final String[] CAMERA_PERMISSION = CAMERA;
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] STORAGE_PERMISSIONS = STORAGE;
    public static final String[] DOWNLOAD = STORAGE;
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] CAMERA_AND_STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSIONS = CAMERA_AND_STORAGE;
    public static final String[] PHOTO_PERMISSIONS = CAMERA_AND_STORAGE;
    public static final String[] FILE_CHOOSER_PERMISSIONS = CAMERA_AND_STORAGE;
    /**
     * Location plus storage, in one request.
     */
    public static final String[] SUBMIT_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
