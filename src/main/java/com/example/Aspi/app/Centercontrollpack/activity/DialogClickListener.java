/*
 * Singleton dialog click listener that forwards each click, with the dialog and the clicked index,
 * to ControllCenterSettingActivity_CCI.dismissDialog.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public static final DialogClickListener INSTANCE = new DialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ControllCenterSettingActivity_CCI.dismissDialog(dialog, which);
    }
}
