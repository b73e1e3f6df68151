/*
 * Taps on the area above the panel dismiss the BottomDialog, but only after show has set its
 * visible flag.
 */
package com.melnevex;

import android.view.View;

final class DialogMaskClickListener implements View.OnClickListener {
    final BottomDialog dialog;

    DialogMaskClickListener(BottomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog.visible) {
            this.dialog.dismiss();
        }
    }
}
