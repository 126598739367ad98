/*
 * Shared base for the app's fragments: onCreateView prepares preferences, a progress dialog and
 * the EventBus subscription, onDestroy undoes the last two, and the network helpers read the
 * application's shared network check to show an offline message on an optional title widget or
 * open the no-internet dialog.
 */
package net.elnenix.fuboco.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.HeaderWithTitleWidget;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.dialogs.FubocoProgressDialog;
import net.elnenix.fuboco.dialogs.NoInternetDialog;
import net.elnenix.fuboco.events.NetworkStatusChangedEvent;

/**
 * Base for fragments: sets the default preferences and a progress dialog in onCreateView, and
 * listens on EventBus from the first onCreateView to onDestroy, as FragmentBaseActivity does.
 */
public class BaseFragment extends Fragment {

    /**
     * Null until onCreateView has run, so getNetwork must not be called before then.
     */
    protected SharedPreferences sharedPreferences;
    protected FubocoProgressDialog progressBar;
    private HeaderWithTitleWidget titleWidget;

    /**
     * Subclasses call this first and inflate their own view; the returned view is null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Made here rather than at construction because it needs the activity as its context.
        progressBar = new FubocoProgressDialog(getActivity());
        // onCreateView runs again for a retained or back-stacked fragment, and EventBus rejects a
        // second register for the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a showing dialog as the fragment goes keeps it from outliving its window.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        // Subclasses may have unregistered already; any failure is ignored.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {

        }
    }

    protected String getNetwork() {
        // Falls back to empty text when no network was ever stored.
        return sharedPreferences.getString("network", "");
    }

    /**
     * Has no effect until a subclass supplies a widget through setTitleWidget.
     */
    public void onEventMainThread(NetworkStatusChangedEvent event) {
        if (titleWidget != null) {
            // The current state comes from the shared network check, not from the event, so the
            // latest state is shown.
            if (FubocoApplication.getInstance().getNetworkUtil().isConnected()) {
                titleWidget.hideMessage();
            } else {
                titleWidget.displayMessage(getResources().getString(R.string.no_network_error_message));
            }
        }
    }

    protected void setTitleWidget(HeaderWithTitleWidget widget) {
        titleWidget = widget;
    }

    /**
     * Only shows the message. Hiding it is left to the next NetworkStatusChangedEvent.
     */
    protected void checkAndShowConnectionStatus() {
        // Needs setTitleWidget to have been called; without a widget nothing is shown.
        if (!FubocoApplication.getInstance().getNetworkUtil().isConnected() && titleWidget != null) {
            titleWidget.displayMessage(getResources().getString(R.string.no_network_error_message));
        }
    }

    /**
     * Returns true, after showing the no-internet dialog, when there is no connection.
     */
    protected boolean displayNointernetDialog() {
        // Callers can stop their action when this returns true, since the dialog is already on
        // screen.
        if (!FubocoApplication.getInstance().getNetworkUtil().isConnected()) {
            new NoInternetDialog(getActivity()).displayNoInternetDialog();
            return true;
        }
        return false;
    }
}
