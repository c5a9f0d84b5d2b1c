/*
 * Decides on start whether to show a consent dialog or go straight to the runtime permission
 * request, based on a stored agreement flag. The inner PermissionUtil holds the request and init
 * steps and is handed to the dialog, so the dialog can drive the same flow. A denied result is
 * stored in shared preferences as -1, and later runs then skip the system request. Orientation
 * follows the stored screen orientation, where 4 means landscape.
 */
package com.obteria.sdk.activity;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.dialog.PermissionDialog;
import com.obteria.sdk.exception.LorvalioException;
import com.obteria.sdk.present.SdkInitPresent;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

/**
 * Asks for the three permissions before SDK init. Every path ends in initAndFinish, which runs init and
 * then closes this activity.
 */
public class PermissionActivity extends Activity {
    /**
     * Public so the same instance can be passed to PermissionDialog.
     */
    public PermissionUtil permissionUtil;
    private String [] permissions = new String []{Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * onRequestPermissionsResult acts only on this code; results for any other code are ignored.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置横竖屏
        if (ScreenUtils.getScreenOrientation() == 4) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        permissionUtil = new PermissionUtil(this);
        // An agreement value of 1 skips the dialog and requests at once; any other value shows
        // PermissionDialog with permissionUtil.
        int agreement = SharedPreferencesManage.getInstance().getInt("Personal_Information_Agreement");
        if (agreement == 1) {
            permissionUtil.requestPermission();
        } else {
            PermissionDialog permissionDialog = new PermissionDialog(permissionUtil);
            permissionDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE:
                // One denial is enough to store -1, and the loop stops at the first. Init then
                // runs whether or not anything was granted; an empty grantResults array stores
                // nothing and goes straight to init.
                for (int result : grantResults) {
                    //存在权限被拒绝的情况
                    if (result != PERMISSION_GRANTED) {
                        SharedPreferencesManage.getInstance().setPermission(-1);
                        break;
                    }
                }
                permissionUtil.initAndFinish();
                break;
            default:
                break;
        }
    }

    /**
     * This is an inner class so it can read the outer permissions array. The finish() in initAndFinish
     * closes the outer PermissionActivity, not mActivity.
     */
    public class PermissionUtil {
        /**
         * Activity used for the permission checks and for the system request.
         */
        public Activity mActivity;

        public PermissionUtil(Activity activity) {
            mActivity = activity;
        }

        /**
         * Three outcomes: all granted runs init at once; a stored -1 means an earlier denial, so
         * init runs without asking; otherwise the system is asked and init runs later from
         * onRequestPermissionsResult.
         */
        public void requestPermission() {
            //checkPermissionAllGranted 判断权限是否都已授予
            if (!checkPermissionAllGranted(permissions)) {
                //判断是否用户永久禁止权限
                if (SharedPreferencesManage.getInstance().getPermission() == -1) {
                    initAndFinish();
                } else {
                    //兼容多个权限
                    ActivityCompat.requestPermissions(mActivity, permissions, MY_PERMISSION_REQUEST_CODE);
                }
            } else {
                //权限都已经允许了再执行自己的操作
                initAndFinish();
            }
        }

        /**
         * Stops at the first permission not granted; an empty array returns true.
         */
        private boolean checkPermissionAllGranted(String[] permissions) {
            for (String permission : permissions) {
                LogUtils.d("permission:" + permission + ContextCompat.checkSelfPermission(mActivity, permission));
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        /**
         * 执行SDK初始化并关闭页面
         */
        private void initAndFinish() {
            // A LorvalioException from init is only printed; the activity still finishes.
            try {
                // Init is built on the Wan3456 context, not on this activity.
                new SdkInitPresent(Wan3456.getInstance().context).doInit();
            } catch (LorvalioException e) {
                e.printStackTrace();
            }
            finish();
        }

    }
}
