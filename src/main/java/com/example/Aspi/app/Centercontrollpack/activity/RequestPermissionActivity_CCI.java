/*
 * Requests one runtime permission named by the permission_extra string and routes on the answer. A
 * grant of the external storage write permission opens ScreenShotActivity_CCI in a new task, and a
 * denial shows a toast. Every result path ends in finish, which is overridden to also open
 * ShowIconActivity_CCI.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.example.Aspi.app.Centercontrollpack.util.ToastUtils;
import com.example.Aspi.app.Commons.BaseActivity;

public class RequestPermissionActivity_CCI extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String permission = intent.getStringExtra("permission_extra");
            if (permission != null && permission != "") {
                // Request code 15 is the code onRequestPermissionsResult checks for; with no extra
                // no request is sent and the activity stays open.
                ActivityCompat.requestPermissions(this, new String[]{permission}, 15);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Each call to finish also opens ShowIconActivity_CCI.
        startActivity(new Intent(this, ShowIconActivity_CCI.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 15) {
            finish();
            return;
        } else if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, "Permission request was denied", Toast.LENGTH_SHORT);
        } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[0])) {
            Intent intent = new Intent(this, ScreenShotActivity_CCI.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }


}
