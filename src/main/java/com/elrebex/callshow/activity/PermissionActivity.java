/*
 * Runs a permission request inside its own activity so the caller learns the outcome through
 * onActivityResult. requestPermissions starts it with the permissions and a message as extras.
 * onCreate reads them back and either asks the system or finishes at once with RESULT_OK.
 * onRequestPermissionsResult then finishes with RESULT_OK, or with a toast and RESULT_CANCELED.
 */
package com.elrebex.callshow.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.PermissionUtil;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String PERMISSION = "PERMISSION";
    private static final String EXPLANATION = "EXPLANATION";
    /**
     * Used for every system request from this class; results carrying other codes are ignored in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_ASK_CODE = 10160;

    private String[] permissions;
    private String message;

    public static void requestPermissions(@NonNull Activity activity, String message, int requestCode, @NonNull String... permissions) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(PERMISSION, permissions);
        intent.putExtra(EXPLANATION, message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The caller's requestCode is used only here; what comes back is the result code set by
        // allGranted or denied.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.permissions = this.getIntent().getStringArrayExtra(PERMISSION);
        this.message = this.getIntent().getStringExtra(EXPLANATION);

        // Fails fast when the PERMISSION extra is missing or empty, for example when the Intent
        // was not built by requestPermissions.
        if (this.permissions == null || this.permissions.length <= 0) {
            throw new IllegalArgumentException("permissions is null or \"\" ");
        }

        this.askPermission();
    }

    private void askPermission() {
        // When nothing is missing, no system dialog appears and the caller gets RESULT_OK straight
        // away.
        if (PermissionUtil.lacksPermissions(this.permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_ASK_CODE);
        } else {
            this.allGranted();
        }
    }

    public void allGranted() {
        this.setResult(RESULT_OK);
        this.finish();
    }

    public void denied() {
        Toast.makeText(this, R.string.grant_fail, Toast.LENGTH_SHORT).show();
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    public void rationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionActivity.this);
        builder.setMessage(message)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(PermissionActivity.this, permissions, PERMISSION_ASK_CODE);
                    }
                });

        Dialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);

        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_ASK_CODE) {
            // An empty grantResults, which the platform returns when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && this.hasAllPermissionsGranted(permissions, grantResults)) {
                this.allGranted();
            } else {
               this.denied();
            }
        }
    }

    /**
     * Walks both arrays in step and returns false at the first denied entry, but
     * ACCESS_FINE_LOCATION is never examined. For example, READ_PHONE_STATE granted and
     * ACCESS_FINE_LOCATION denied still return true, so the caller sees RESULT_OK.
     */
    private boolean hasAllPermissionsGranted(@NonNull String[] permissions, @NonNull int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.equals(permissions[i], Manifest.permission.ACCESS_FINE_LOCATION)) {
                continue;
            }

            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }
}
