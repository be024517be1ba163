/*
 * Wraps AndPermission so callers can check or request runtime permissions from one Context.
 * requestPermissions and requestPermissionGroups hand the result to a PermissionListener that the
 * caller supplies. requestPermissionsWithCallback instead passes this helper as the callback, so
 * the result for request code 1007 reaches the annotated permissionYes or permissionFail method,
 * which forwards it to the PermissionResultListener. That listener must be set, through the
 * constructor or setResultListener, before the result arrives, because both forwarders call it
 * directly.
 */
package app.base.permission;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.List;

public class PermissionHelper {

    /**
     * Shared by requestPermissionsWithCallback and the two annotated handlers; the annotations
     * match only results that carry this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1007;

    public Context context;

    public PermissionResultListener listener;


    public PermissionHelper(Context context) {
        this.context = context;
    }



    public PermissionHelper(Context context, PermissionResultListener resultListener) {
        this.context = context;
        this.listener=resultListener;

    }

    public boolean hasPermissions(String... permissions) {
        return AndPermission.hasPermission(context, permissions);
    }

    /*
     * 请求权限
     */

    public void requestPermissions(int requestCode, PermissionListener callBack, String... permissions) {
        AndPermission.with(context)
                .requestCode(requestCode)
                .permission(permissions)
                .callback(callBack)
                .start();
    }

    /**
     * Same flow as requestPermissions, but it takes whole groups, each an array of permission
     * strings.
     */
    public void requestPermissionGroups(int requestCode, PermissionListener callBack, String[]... permissions) {
        AndPermission.with(context)
                .requestCode(requestCode)
                .permission(permissions)
                .callback(callBack)
                .start();
    }

    /**
     * 请求权限，有权限回调
     *
     * @param permissions
     */
    public void requestPermissionsWithCallback(String[]... permissions) {
        // Passing this helper as the callback makes AndPermission look for the @PermissionYes and
        // @PermissionNo methods below.
        AndPermission.with(context)
                .requestCode(PERMISSION_REQUEST_CODE)
                .permission(permissions)
                .callback(this)
                .start();
    }

    /**
     * 权限结果回调
     */
    public interface PermissionResultListener {
        void onPermissionDenied(List<String> deniedPermissions);

        void onPermissionGranted(List<String> grantedPermissions);
    }

    /**
     * 注册回调，PermissionHelper 的方法调用其中的方法
     */
    public void setResultListener(PermissionResultListener listener) {
        // Replaces any listener given to the constructor; only the most recently set listener
        // receives results.
        this.listener = listener;
    }

    @PermissionNo(PERMISSION_REQUEST_CODE)
    public void permissionFail(List<String> deniedPermissions) {
        listener.onPermissionDenied(deniedPermissions);
    }

    @PermissionYes(PERMISSION_REQUEST_CODE)
    public void permissionYes(List<String> grantedPermissions) {
        listener.onPermissionGranted(grantedPermissions);
    }
}
