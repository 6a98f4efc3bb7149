/*
 * Shows a prompt that the user can close only with its two buttons. Its title and button texts
 * come from string resources. OK asks the owning Mainnewscreen_CCI activity to request overlay and
 * settings permissions and then closes the dialog. Cancel only closes it.
 */
package com.example.Aspi.app.Centercontrollpack.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.activity.activityadded.Mainnewscreen_CCI;

public class DeactivateDialog extends Dialog {

    public Mainnewscreen_CCI activity;

    public DeactivateDialog(Mainnewscreen_CCI context, int theme) {
        super(context, theme);
        this.activity = context;
        // Android requires requestWindowFeature to come before setContentView; calling it
        // afterwards throws, so these two lines cannot be swapped.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_deactive_cci);
        // With both flags off, neither the back key nor a touch outside closes the dialog, so one
        // of the two buttons must be pressed.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        TextView tv_ok = findViewById(R.id.btOK);
        TextView tv_cancel = findViewById(R.id.btCancel);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.str_permission_remind);
        tv_ok.setText(android.R.string.ok);
        tv_cancel.setText(R.string.str_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.requestOverlayAndSettingsPermissions();
                dismiss();
            }
        });
    }
}
