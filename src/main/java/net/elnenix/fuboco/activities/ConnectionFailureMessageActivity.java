/*
 * As soon as it is created, shows a login-failure dialog that cannot be cancelled; tapping OK
 * clears the stored login info and opens LoginActivity.
 */
package net.elnenix.fuboco.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.dao.LoginInfoModel;
import net.elnenix.fuboco.dialogs.FubocoAlertDialog;

public class ConnectionFailureMessageActivity extends FragmentBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FubocoAlertDialog alertDialog = new FubocoAlertDialog(this);
        // Because the dialog cannot be cancelled, OK is the only way to close it, so the login
        // info is always deleted before the user moves on.
        alertDialog.setCancelable(false);
        alertDialog.displayAlert(null, getResources().getString(R.string.login_failed_message), "OK", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                LoginInfoModel.getInstance().deleteLoginInfo();
                goToLoginActivity();
            }
        });
    }

    private void goToLoginActivity(){
        Intent intent = new Intent(this,LoginActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing LoginActivity in the task,
        // and NEW_TASK starts it under the new-task launch rules.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
