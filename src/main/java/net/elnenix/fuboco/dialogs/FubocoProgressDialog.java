/*
 * Wraps ProgressDialog: showProgressDialog sets the message, shows the dialog and then applies
 * cancelability, and hideProgressDialogue dismisses it.
 */
package net.elnenix.fuboco.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

public class FubocoProgressDialog extends ProgressDialog {

	public FubocoProgressDialog(Context context) {
		super(context);
	}

	public void showProgressDialog(String message, boolean isCancellable) {
		setMessage(message);
		show();
		setCancelable(isCancellable);
	}

	public void hideProgressDialogue() {
		dismiss();
	}
}
