/*
 * Checks Android runtime permissions for an Activity and, when some are missing, asks the system
 * for them, reporting the outcome through one JMMPermissionResult callback. Each req method calls
 * the callback with true at once if everything is already granted. Otherwise it calls
 * ActivityCompat.requestPermissions with the shared code REQ_PERMISSION, and the answer arrives
 * later in onRequestPermissionsResult, which the host Activity has to forward to this object. A
 * denial there opens the app's settings screen and reports false. The static check methods only
 * query and never prompt.
 */
package com.jalreza.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The system delivers permission results to the Activity, so they reach onRequestPermissionsResult
 * here only when the Activity's own override passes them on.
 */
public class JMMPermissionUtil implements ActivityCompat.OnRequestPermissionsResultCallback {
    private Activity mActivity;
    private JMMPermissionResult mPermissionCallback;
    /**
     * Every request method uses this same code, so onRequestPermissionsResult cannot tell which
     * one started the prompt and handles them all alike.
     */
    private static final int REQ_PERMISSION = 10;
    /**
     * Request code for the app settings screen opened after a denial; the Activity sees it in
     * onActivityResult when the user returns.
     */
    public static final int PERMISSION_RESULT = 1;

    /**
     * A null callback is tolerated because every call site checks it before use.
     */
    public JMMPermissionUtil(Activity activity, JMMPermissionResult callback) {
        mActivity = activity;
        mPermissionCallback = callback;
    }

    public interface JMMPermissionResult {
        void onPermissionResult(boolean bSucc);
    }

    /**
     * 检出摄像头权限
     */
    @SuppressLint("NewApi")
    public boolean reqCameraPermission() {
        // Returns true only when the camera can be used right now. False means either that a
        // request was sent, with the real answer coming later through the callback, or that a
        // RuntimeException was caught.
        boolean bSucc = false;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // From API 23, CAMERA and WRITE_EXTERNAL_STORAGE must both be granted and
                // CommonUtil.isCameraUseable must return true; if any of the three fails, both
                // permissions are requested again.
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && CommonUtil.isCameraUseable()) {
                    // The callback fires synchronously inside this call, before the method returns
                    // true.
                    if (null != mPermissionCallback) {
                        //这个说明摄像头被授权
                        mPermissionCallback.onPermissionResult(true);
                    }
                    bSucc = true;
                } else {
                    //这里就是申请摄像头的权限
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_PERMISSION);
                }
            } else {
                // Before API 23 permissions are granted at install time, so the isCameraUseable
                // probe is what can turn the camera result into DENIED here.
                int cameraPermissionCheck = PackageManager.PERMISSION_DENIED;
                int writePermissionCheck = PackageManager.PERMISSION_DENIED;
                int mountPermissionCheck = PackageManager.PERMISSION_DENIED;
                if (Build.VERSION.SDK_INT < 23) {
                    cameraPermissionCheck = ContextCompat.checkSelfPermission(mActivity,
                            Manifest.permission.CAMERA);
                    if (cameraPermissionCheck == PackageManager.PERMISSION_GRANTED && CommonUtil.isCameraUseable()) {
                    } else {
                        cameraPermissionCheck = PackageManager.PERMISSION_DENIED;
                    }
                } else {
                    cameraPermissionCheck = ContextCompat.checkSelfPermission(mActivity,
                            Manifest.permission.CAMERA);
                }
                writePermissionCheck = ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                mountPermissionCheck = ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);

                // Both must be granted; if either is missing, the same two-permission request as
                // on the API 23 path is sent.
                if (cameraPermissionCheck == PackageManager.PERMISSION_GRANTED && writePermissionCheck == PackageManager.PERMISSION_GRANTED) {

                    if (null != mPermissionCallback) {
                        mPermissionCallback.onPermissionResult(true);
                    }
                    bSucc = true;
                } else {
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQ_PERMISSION);
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException from any check or request shows a toast and leaves the result
            // false; the callback is not called.
            ToastUtil.showMessage("权限不够，请在设置中打开权限！");
        }
        return bSucc;
    }

    /**
     * 蓝牙
     */
    @SuppressLint("NewApi")
    public void reqBluetoothPermission() {
        // Needs all four of BLUETOOTH, BLUETOOTH_ADMIN, coarse location and fine location; with
        // any one missing, all four are requested. Nothing is returned, so callers learn the
        // result only through the callback.
        try {
            int permissionCheck1 = PackageManager.PERMISSION_DENIED;
            int permissionCheck2 = PackageManager.PERMISSION_DENIED;
            int permissionCheck3 = PackageManager.PERMISSION_DENIED;
            int permissionCheck4 = PackageManager.PERMISSION_DENIED;

            // Both branches run the same four checks, so the result does not depend on the API
            // level.
            if (android.os.Build.VERSION.SDK_INT < 23) {
                permissionCheck1 = ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.BLUETOOTH);
                permissionCheck2 = ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.BLUETOOTH_ADMIN);
                permissionCheck3 = ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                permissionCheck4 = ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                permissionCheck1 = ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.BLUETOOTH);
                permissionCheck2 = ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.BLUETOOTH_ADMIN);
                permissionCheck3 = ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                permissionCheck4 = ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (permissionCheck1 == PackageManager.PERMISSION_GRANTED
                    && permissionCheck2 == PackageManager.PERMISSION_GRANTED
                    && permissionCheck3 == PackageManager.PERMISSION_GRANTED
                    && permissionCheck4 == PackageManager.PERMISSION_GRANTED) {

                if (null != mPermissionCallback)
                    mPermissionCallback.onPermissionResult(true);
            } else {
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{
                                Manifest.permission.BLUETOOTH,
                                Manifest.permission.BLUETOOTH_ADMIN,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION}, REQ_PERMISSION);
            }
        } catch (RuntimeException e) {
            ToastUtil.showMessage("权限不够，请在设置中打开权限！");
        }
    }

    /**
     * 申请文件写入权限
     */
    @SuppressLint("NewApi")
    public boolean reqExternalStoragePermission() {
        // Success needs coarse location, fine location and WRITE_EXTERNAL_STORAGE all granted;
        // otherwise all three are requested together. The return value means the same as in
        // reqCameraPermission.
        boolean bSucc = false;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (null != mPermissionCallback) {
                        //这个说明文件被授权
                        mPermissionCallback.onPermissionResult(true);
                    }
                    bSucc = true;
                } else {
                    //这里就是申请定位和文件写入的权限
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_PERMISSION);
                }
            } else {
                int permissionCheck1 = PackageManager.PERMISSION_DENIED;
                int permissionCheck2 = PackageManager.PERMISSION_DENIED;
                int permissionCheck3 = PackageManager.PERMISSION_DENIED;
                if (Build.VERSION.SDK_INT < 23) {
                    permissionCheck1 = ContextCompat.checkSelfPermission(mActivity,
                            Manifest.permission.ACCESS_COARSE_LOCATION);
                    permissionCheck2 = ContextCompat.checkSelfPermission(mActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                    permissionCheck3 = ContextCompat.checkSelfPermission(mActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {

                    permissionCheck1 = ContextCompat.checkSelfPermission(mActivity,
                            Manifest.permission.ACCESS_COARSE_LOCATION);
                    permissionCheck2 = ContextCompat.checkSelfPermission(mActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                    permissionCheck3 = ContextCompat.checkSelfPermission(mActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissionCheck1 == PackageManager.PERMISSION_GRANTED && permissionCheck2 == PackageManager.PERMISSION_GRANTED
                        && permissionCheck3 == PackageManager.PERMISSION_GRANTED) {
                    if (null != mPermissionCallback) {
                        mPermissionCallback.onPermissionResult(true);
                    }
                    bSucc = true;
                } else {
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQ_PERMISSION);
                }
            }
        } catch (RuntimeException e) {
            ToastUtil.showMessage("权限不够，请在设置中打开权限！");
        }
        return bSucc;
    }


    /**
     * 检查文件写入和定位权限
     */
    @SuppressLint("NewApi")
    public static boolean checkExternalStoragePermission(Context context) {
        // Queries the same three permissions as reqExternalStoragePermission but never prompts and
        // never calls a callback, so it can run from any Context. A caught RuntimeException leaves
        // the answer false.
        boolean bRet = false;
        try {
            int permissionCheck1 = PackageManager.PERMISSION_DENIED;
            int permissionCheck2 = PackageManager.PERMISSION_DENIED;
            int permissionCheck3 = PackageManager.PERMISSION_DENIED;
            if (Build.VERSION.SDK_INT < 23) {
                permissionCheck1 = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                permissionCheck2 = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                permissionCheck3 = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {

                permissionCheck1 = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                permissionCheck2 = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                permissionCheck3 = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionCheck1 == PackageManager.PERMISSION_GRANTED && permissionCheck2 == PackageManager.PERMISSION_GRANTED
                    && permissionCheck3 == PackageManager.PERMISSION_GRANTED) {
                bRet = true;
            } else {
                bRet = false;
            }
        } catch (RuntimeException e) {
        }
        return bRet;
    }

    /**
     * 申请指定的权限
     */
    public boolean reqPermission(Context context, String[] perms) {
        // Checks with the given context but requests through the stored Activity. An empty array
        // counts as fully granted, so the callback gets true and the method returns true without
        // any prompt.
        boolean bSucc = false;
        try {
            boolean bPermit = checkPermission(context, perms);
            if (bPermit) {
                if (null != mPermissionCallback) {
                    mPermissionCallback.onPermissionResult(true);
                }
                bSucc = true;
            } else {
                ActivityCompat.requestPermissions(mActivity, perms, REQ_PERMISSION);
            }
        } catch (RuntimeException e) {
        }
        return bSucc;
    }

    /**
     * 检查指定的权限是否都已授予
     */
    public static boolean checkPermission(Context context, String[] perms) {
        // Stops at the first permission not granted: for {CAMERA, RECORD_AUDIO} with CAMERA
        // denied, RECORD_AUDIO is never queried. An empty array yields true. A null array throws
        // NullPointerException inside the try, which is swallowed, giving false.
        boolean bRet = false;
        try {
            boolean bPermit = true;
            for (int i = 0; i < perms.length; i++) {
                String sPerm = perms[i];
                int permissionCheck = ContextCompat.checkSelfPermission(context,
                        sPerm);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    bPermit = false;
                    break;
                }
            }
            if (bPermit) {
                bRet = true;
            } else {
                bRet = false;
            }
        } catch (RuntimeException e) {
        }
        return bRet;
    }

    /**
     * Reacts only to REQ_PERMISSION; results for any other request code are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSION:
                // Every entry must be GRANTED: {GRANTED, DENIED} stops at the second entry with
                // false.
                boolean bAllGranted = grantResults.length > 0;
                // If the user cancels, grantResults is empty, which counts as not granted here.
                for (int res : grantResults) {
                    if (res != PackageManager.PERMISSION_GRANTED) {
                        bAllGranted = false;
                        break;
                    }
                }
                if (bAllGranted) {
                    if (null != mPermissionCallback) {
                        mPermissionCallback.onPermissionResult(true);
                    }
                } else {
                    // The settings page is launched first and the callback then gets false. The
                    // user's later return from settings reaches the Activity with code
                    // PERMISSION_RESULT, not this callback.
                    ToastUtil.showMessage("权限不够，请在设置中打开权限！");
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package-scheme URI with the app's own package name makes
                    // ACTION_APPLICATION_DETAILS_SETTINGS open this app's details page.
                    Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                    intent.setData(uri);
                    mActivity.startActivityForResult(intent, PERMISSION_RESULT);

                    if (null != mPermissionCallback) {
                        mPermissionCallback.onPermissionResult(false);
                    }
                }
                break;
        }
    }
}
