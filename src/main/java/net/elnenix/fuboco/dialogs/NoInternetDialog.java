/*
 * Shows a fixed alert with an empty title, the internet_down_message string and an OK button,
 * built as a new dialog from the stored context.
 */
package net.elnenix.fuboco.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.elnenix.SJC.activity.R;

public class NoInternetDialog extends AlertDialog {

	private Context context;

	public NoInternetDialog(Context context) {
		super(context);
		this.context = context;
	}

	public void displayNoInternetDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("");
		alertDialogBuilder.setMessage(context.getResources()
				.getString(R.string.internet_down_message));
		alertDialogBuilder.setPositiveButton(
				context.getResources().getString(R.string.alert_ok_button),
				new DialogInterface.OnClickListener() {
					// The handler does nothing, so pressing OK only closes the dialog.
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		alertDialogBuilder.show();
	}
}
