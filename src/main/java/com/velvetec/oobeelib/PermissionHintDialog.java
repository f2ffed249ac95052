/*
 * Activity that shows a single-button dialog naming the permission setting to change and finishes
 * itself when the dialog is dismissed.
 */
package com.velvetec.oobeelib;

import android.content.DialogInterface;
import android.os.Bundle;

import com.velvetec.oobeelib.utils.Util;

import support.BaseActivity;
import support.PopupDialog;

public class PermissionHintDialog extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int requestPermission = R.string.request_permission_setting;
        // When Util.hasQ() is true, a Q-specific string is chosen, with a separate string for the
        // com.velvetec.tlb package.
        if (Util.hasQ()) requestPermission =
                ("com.velvetec.tlb".equals(getPackageName()))? R.string.request_permission_setting_android_q_tlb :
                        R.string.request_permission_setting_android_q;
        new PopupDialog.Builder(this)
                .setTitle(requestPermission)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Fires on any dismissal, including the OK button, so the activity never stays
                    // open without its dialog. The isFinishing check avoids a second finish.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (isFinishing() == false) finish();
                    }
                })
                .create().show();
    }
}
