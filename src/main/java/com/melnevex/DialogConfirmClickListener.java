/*
 * Passes the id stored by BottomDialog.show to the dialog's listener; it does not dismiss the
 * dialog itself.
 */
package com.melnevex;

import android.view.View;

final class DialogConfirmClickListener implements View.OnClickListener {
    final BottomDialog dialog;

    DialogConfirmClickListener(BottomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.listener.onItemSelected(this.dialog.index);
    }
}
