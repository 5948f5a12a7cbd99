/*
 * Wraps an existing Dialog in a support DialogFragment so that a fragment manager can show it, and
 * passes cancel events to an optional listener. The factory a(...) takes the dialog, clears its
 * own cancel and dismiss listeners and stores it in at, with the optional listener in au.
 * onCreateDialog later hands back that same dialog instance, and onCancel forwards to au when one
 * was given.
 */
package com.google.android.gms.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.internal.qm;

public class l extends DialogFragment {
    private Dialog at;
    private DialogInterface.OnCancelListener au;

    public l() {
        this.at = null;
        this.au = null;
    }

    public static l a(Dialog dialog) {
        return l.a(dialog, null);
    }

    public static l a(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        l fragment = new l();
        Dialog checkedDialog = (Dialog) qm.a(dialog, "Cannot display null dialog");
        // Cancel and dismiss listeners already set on the dialog are cleared, so cancellation
        // reaches the caller only through au via onCancel.
        checkedDialog.setOnCancelListener(null);
        checkedDialog.setOnDismissListener(null);
        fragment.at = checkedDialog;
        // With a null listener au stays null, and onCancel then does nothing.
        if (cancelListener != null) {
            fragment.au = cancelListener;
        }
        return fragment;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Without a dialog, as after the no-argument constructor, setShowsDialog(false) is called and null is
        // still returned.
        if (this.at == null) {
            setShowsDialog(false);
        }
        return this.at;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.au != null) {
            this.au.onCancel(dialogInterface);
        }
    }
}
