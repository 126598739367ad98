/*
 * Shows an alert with a title, message, positive button and optional negative button by building a
 * new dialog from the stored context instead of showing this instance. The negative listener must
 * be set through setNegativeButtonActionListner before displayAlert for it to be attached.
 */
package net.elnenix.fuboco.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class FubocoAlertDialog extends AlertDialog {

	private Context context;
	private OnClickListener negativeBtnClickListner;

	public FubocoAlertDialog(Context context) {
		super(context);
		this.context = context;
	}

	public void setNegativeButtonActionListner(
			DialogInterface.OnClickListener cListner) {
		this.negativeBtnClickListner = cListner;
	}

	public void displayAlert(String title, String message,
			String positiveButtonTitle, String negativeButtonTitle,
			DialogInterface.OnClickListener listner) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton(positiveButtonTitle, listner);
		// The negative button is added only when a title is given. A null title omits it even if a
		// listener was set.
		if (negativeButtonTitle != null) {
			alertDialogBuilder.setNegativeButton(negativeButtonTitle, negativeBtnClickListner);
		}
		alertDialogBuilder.show();
	}
}
