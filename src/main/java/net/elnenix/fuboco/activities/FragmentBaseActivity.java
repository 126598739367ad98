/*
 * Base for several activities. It registers each instance with the default EventBus for its
 * lifetime, tracks whether the activity is between onResume and onPause, and owns a reusable
 * progress dialog, an alert dialog and a server-down dialog. Network change events update a
 * no-network message on the header widget that a subclass hands over with setTitleWidget. Failure
 * events close the progress dialog and, when the activity is visible, show a server-down alert.
 * onDestroy dismisses the dialogs and unregisters from the bus.
 */
package net.elnenix.fuboco.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import de.greenrobot.event.EventBus;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.HeaderWithTitleWidget;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.dialogs.FubocoAlertDialog;
import net.elnenix.fuboco.dialogs.FubocoProgressDialog;
import net.elnenix.fuboco.events.FailedInternetOrServerDownEvent;
import net.elnenix.fuboco.events.NetworkStatusChangedEvent;

public class FragmentBaseActivity extends FragmentActivity {

    protected SharedPreferences sharedPreferences;
    /**
     * True only between onResume and onPause; it stops a paused activity from showing the
     * server-down alert.
     */
    private boolean visible;
    private HeaderWithTitleWidget titleWidget;
    private FubocoProgressDialog progressDialog;
    private FubocoAlertDialog alertDialog;
    private AlertDialog serverDownDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registration lasts from onCreate to onDestroy, so activities in the background still
        // receive events; the handlers check visible or the widget where that matters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }


    public boolean isVisible() {
        return visible;
    }

    /**
     * Each event builds and shows a new dialog on the screen showing; OK only closes it.
     */
    public void onEventMainThread(FailedInternetOrServerDownEvent event) {
        // The progress dialog is closed even when the activity is not visible, so it is not left
        // showing when the user returns.
        if (progressDialog != null) progressDialog.hideProgressDialogue();
        if (!visible) return;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FragmentBaseActivity.this);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(getResources().getString(R.string.internet_or_server_down_message));
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        // Only the most recent dialog is held here, and that is the one onDestroy dismisses.
        serverDownDialog = alertDialogBuilder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        dismissAlertDialog();
        if (serverDownDialog != null) serverDownDialog.dismiss();
        // Any Throwable from unregistering is swallowed so that destruction still completes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {

        }
    }


    public void onEventMainThread(NetworkStatusChangedEvent event) {
        // With no widget registered, the event has no visible effect.
        if (titleWidget != null) {
            if (FubocoApplication.getInstance().getNetworkUtil().isConnected()) {
                titleWidget.hideMessage();
            } else {
                titleWidget.displayMessage(getResources().getString(R.string.no_network_error_message));
            }
        }
    }

    public void setTitleWidget(HeaderWithTitleWidget widget) {
        titleWidget = widget;
    }

    public void checkAndShowConnectionStatus() {
        if (!FubocoApplication.getInstance().getNetworkUtil().isConnected() && titleWidget != null) {
            titleWidget.displayMessage(getResources().getString(R.string.no_network_error_message));
        }
    }


    public void showProgressDialog(String message) {
        // The dialog is created once and reused; later calls only change its message and show it
        // again.
        if (progressDialog == null) {
            progressDialog = new FubocoProgressDialog(this);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }

        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showAlertDialog(String title, String message, String positiveButtonTitle, String negativeButtonTitle, DialogInterface.OnClickListener positiveBtnListner, DialogInterface.OnClickListener negativeBtnListner) {
        // Created once and reused; the negative listener is set before displayAlert so it is in
        // place when the dialog shows.
        if (alertDialog == null) {
            alertDialog = new FubocoAlertDialog(this);
        }

        alertDialog.setNegativeButtonActionListner(negativeBtnListner);
        alertDialog.displayAlert(title, message, positiveButtonTitle, negativeButtonTitle, positiveBtnListner);

    }


    public void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


}
