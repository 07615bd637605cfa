/*
 * launchPermissionRequest puts an explanation dialog in front of the library's own request.
 * Agreeing hands the request on unchanged through the interface's default method; refusing goes
 * straight to deniedPermissionRequest. That method first runs the library's default denial
 * handling and then adds a toast naming the refused permissions.
 */
package com.drabedex.module.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;

import java.util.List;

/**
 * Before a permission request, tells the user why it is needed (the message the caller gives,
 * followed by the permissions' names) and asks only when the user agrees; a refusal is answered
 * with a toast.
 */
public class PermissionInterceptor implements IPermissionInterceptor {

    private final String message;

    public PermissionInterceptor(String message) {
        this.message = message;
    }

    @Override
    public void launchPermissionRequest(final Activity activity, final List<String> allPermissions, final OnPermissionCallback callback) {
        // The dialog cannot be cancelled, so a back press cannot dismiss it and the request always
        // ends through one of its two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("授权提醒")
                .setMessage(message + names(allPermissions))
                .setCancelable(false)
                .setPositiveButton("授予", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestFromSystem(activity, allPermissions, callback);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining the explanation counts every permission as denied, with never
                        // false, because the system was never asked.
                        deniedPermissionRequest(activity, allPermissions, allPermissions, false, callback);
                    }
                })
                .show();
    }

    private void requestFromSystem(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        // The interface's default implementation carries out the actual request from here.
        IPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                        boolean never, OnPermissionCallback callback) {
        IPermissionInterceptor.super.deniedPermissionRequest(activity, allPermissions, deniedPermissions, never, callback);
        // never picks the text that points to the system settings, for permissions the system will
        // no longer ask about.
        Toast.makeText(activity, never ? "授权失败，请在系统设置中授予" + names(deniedPermissions) : "授权失败，请正确授予" + names(deniedPermissions),
                Toast.LENGTH_SHORT).show();
    }

    private static String names(List<String> permissions) {
        StringBuilder text = new StringBuilder();
        for (String permission : permissions) {
            // Any permission other than the camera is labelled as storage, and each label is added
            // once: camera, read storage and write storage give two names joined by "、".
            String name = Permission.CAMERA.equals(permission) ? "相机权限" : "存储权限";
            if (text.indexOf(name) < 0) {
                text.append(text.length() > 0 ? "、" : "").append(name);
            }
        }
        return text.toString();
    }
}
