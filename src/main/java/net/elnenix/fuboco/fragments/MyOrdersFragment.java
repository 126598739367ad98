/*
 * Shows the signed-in user's orders as a list, with a details popup for each order and a way to
 * cancel open ones. init queues a background fetch and installs the adapter. A fetched event then
 * reloads the "Order" listings from the local model through refreshList, either at once or, when
 * the fragment is hidden, at the next onResume through the dataDirty flag. Tapping a row opens
 * ConfirmationDialog, showing the confirmation code and its barcode. The CANCEL control on an open
 * order opens CancelConfirmationDialog, which queues a cancel job. Its completed or failed event
 * closes that dialog and queues a fresh fetch. onCreateView must run before init, since init uses
 * jobManager and list without null checks.
 */
package net.elnenix.fuboco.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.path.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;

import de.greenrobot.dao.query.LazyList;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.ListLayout;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.dao.LazyListAdapter;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.MyListing;
import net.elnenix.fuboco.dao.MyListingModel;
import net.elnenix.fuboco.dialogs.FubocoProgressDialog;
import net.elnenix.fuboco.domain.CancelTransactionRequest;
import net.elnenix.fuboco.events.CompletedCancelTxnEvent;
import net.elnenix.fuboco.events.FailedCancelTxnEvent;
import net.elnenix.fuboco.events.FailedFetchedMyordersEvent;
import net.elnenix.fuboco.events.FetchedMyordersEvent;
import net.elnenix.fuboco.jobs.CancelTransactionJob;
import net.elnenix.fuboco.jobs.FetchMyOrdersJob;
import net.elnenix.fuboco.tasks.SimpleBackgroundTask;
import net.elnenix.fuboco.util.BarcodeGenerator;
import net.elnenix.fuboco.utils.MultidomainUtil;

public final class MyOrdersFragment extends ProfileBaseFragment {
    /**
     * Starts true so that the first onResume loads whatever orders are already stored locally,
     * before any fetch has finished.
     */
    private boolean dataDirty = true;
    private JobManager jobManager;
    private LazyListAdapter<MyListing> listAdapter;
    private ListView list;
    private ProgressBar progressBar;
    /**
     * The three dialog fields are static, so they are shared by every instance of this fragment;
     * each new dialog replaces the one stored before it.
     */
    private static ConfirmationDialog confirmationDialog;
    private static FubocoProgressDialog progressDialog;
    private Context contextMain;
    private TextView nodata;
    private static CancelConfirmationDialog cancelDialog;
    private LoginInfo loginInfo;

    /**
     * Returns a fresh fragment on every call; nothing is cached.
     */
    public synchronized static MyOrdersFragment getInstance() {
        return new MyOrdersFragment();
    }

    @Override
    public void init(LoginInfo info) {
        // The fetch result comes back as a FetchedMyordersEvent or a FailedFetchedMyordersEvent,
        // handled below, not as a return value.
        jobManager.addJobInBackground(new FetchMyOrdersJob(info, sharedPreferences));
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        // A new adapter is built on each init, so rows render with the LoginInfo passed here,
        // while the cancel flow uses the loginInfo read in onCreateView.
        listAdapter = new MyOrdersAdapter(getActivity(), info);
        list.setAdapter(listAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View myOrdersView = inflater.inflate(R.layout.list_item_view, container, false);
        contextMain = myOrdersView.getContext();
        // Kept for the cancel request's session id and for the refetches queued after a cancel
        // attempt.
        loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);
        nodata = (TextView) myOrdersView.findViewById(R.id.nodata);
        progressBar = (ProgressBar) myOrdersView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // Created once per view and kept in a static field, so the cancel dialog's button can show
        // it and the cancel event handlers can hide it.
        progressDialog = new FubocoProgressDialog(contextMain);
        nodata.setVisibility(View.GONE);
        list = (ListView) myOrdersView.findViewById(R.id.list);
        jobManager = FubocoApplication.getInstance().getJobManager();
        return myOrdersView;
    }

    public void onEventMainThread(FetchedMyordersEvent event) {
        // Refreshes or marks the list dirty first, then hides the bar. A refresh that finishes
        // after this point sees the bar hidden and may show the "no orders" text.
        onUpdateEvent();
        progressBar.setVisibility(View.GONE);
    }

    public void onEventMainThread(FailedFetchedMyordersEvent event) {
        progressBar.setVisibility(View.GONE);
        // Only the spinner is cleared here; the list keeps whatever it showed before.
        Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    private void onUpdateEvent() {
        // A hidden fragment is not redrawn now; setting dataDirty makes the next onResume do the
        // reload instead.
        if (isVisible())
            refreshList();
        else
            dataDirty = true;
    }

    public void onResume() {
        super.onResume();
        if (dataDirty) {
            refreshList();
            dataDirty = false;
        }
    }

    /**
     * Reads orders from the local model on a background task, not from the network, so it shows
     * only what the fetch job has already stored. It turns the progress bar on but never off; the
     * event handlers do that.
     */
    private void refreshList() {
        progressBar.setVisibility(View.VISIBLE);
        nodata.setVisibility(View.GONE);
        new SimpleBackgroundTask<LazyList<MyListing>>(getActivity()) {

            @Override
            protected LazyList<MyListing> onRun() {
                // Loads only listings of the "Order" kind; the result is lazy, so rows are read as
                // the adapter asks for them.
                return MyListingModel.getInstance().lazyLoadMyListings("Order");
            }

            @Override
            protected void onSuccess(LazyList<MyListing> result) {
                // A null adapter, meaning init has not run yet, also falls into the empty branch,
                // so nothing is bound.
                if (result != null && !result.isEmpty() && result.size() != 0 && listAdapter != null) {
                    listAdapter.replaceLazyList(result);
                    nodata.setVisibility(View.GONE);
                } else {
                    // The empty message is held back while the progress bar is still shown. On the
                    // onResume path the bar is still on from the start of refreshList, so an empty
                    // result there shows nothing until a later refresh.
                    if (!progressBar.isShown()) {
                        nodata.setVisibility(View.VISIBLE);
                        nodata.setText(getResources().getString(R.string.no_orders));
                    }
                }
            }
        }.execute();
    }

    private class MyOrdersAdapter extends LazyListAdapter<MyListing> {
        private Context context;
        private LoginInfo info;

        public MyOrdersAdapter(Context context, LoginInfo info) {
            this.context = context;
            this.info = info;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Inflates a new row on every call and never reuses convertView, which is why the
            // ViewHolder lint warning is suppressed.
            View view = LayoutInflater.from(context).inflate(R.layout.list_adapter_view, null);
            ListLayout listLayout = (ListLayout) view.findViewById(R.id.list_layout);
            final MyListing myOrder = getItem(position);
            if (myOrder != null) {
                String dateStr = MultidomainUtil.getConvertedDateFrom(myOrder.getDate());
                // With no "by" value, the label and value slots are passed empty strings, so that
                // part of the row stays blank.
                if (myOrder.getBy() == null) {
                    // The price is prefixed with the Indian rupee sign and a space, e.g. price 250
                    // shows as "₹ 250".
                    listLayout.initializeListView(myOrder.getTitle(), "\u20B9 " + myOrder.getPrice(), "", "", null, dateStr);
                } else {
                    listLayout.initializeListView(myOrder.getTitle(), "\u20B9 " + myOrder.getPrice(), "By", myOrder.getBy(), null, dateStr);
                }
                // Rows whose status is null get no status control at all.
                if (myOrder.getStatus() != null)
                    updateStatus(myOrder, listLayout);
            }
            listLayout.hideImageView();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onClickClose is called only after show(), because the close ImageView is
                    // looked up in the dialog's onCreate, which runs during the first show().
                    confirmationDialog = new ConfirmationDialog(context, myOrder);
                    confirmationDialog.show();
                    // Not cancelable, so back and outside taps do not dismiss it on their own. The
                    // key listener below handles BACK explicitly, and the close icon is the other
                    // way out.
                    confirmationDialog.setCancelable(false);
                    confirmationDialog.onClickClose(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeConfirmationDialog();
                        }
                    });
                    confirmationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            boolean handled = false;
                            // Only BACK is consumed; any other key returns false and keeps its
                            // normal handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                closeConfirmationDialog();
                                handled = true;
                            }
                            return handled;
                        }
                    });
                }
            });
            return view;
        }

        public void closeConfirmationDialog() {
            // Guards both a dialog that was never created and one already dismissed, so repeated
            // close calls are harmless.
            if (confirmationDialog != null && confirmationDialog.isShowing()) {
                confirmationDialog.dismiss();
            }
        }
    }

    /**
     * Builds its whole view in onCreate from the captured order. The order's code must be non-null
     * here, since it is upper-cased without a check.
     */
    private class ConfirmationDialog extends Dialog {
        Context ctx;
        MyListing order;
        ImageView close;

        public ConfirmationDialog(Context context, MyListing order) {
            super(context);
            this.ctx = context;
            this.order = order;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, as Android rejects window feature requests once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.confirmation_view);
            final LinearLayout cll = (LinearLayout) findViewById(R.id.cll);
            final RelativeLayout dashedRL = (RelativeLayout) findViewById(R.id.dashedRL);
            final ImageView offerImage = (ImageView) findViewById(net.elnenix.apk.widget.R.id.image);
            final TextView offerName = (TextView) findViewById(net.elnenix.apk.widget.R.id.name);
            final LinearLayout participantLayout = (LinearLayout) findViewById(R.id.participantLayout);
            final TextView participant = (TextView) findViewById(R.id.participant);
            final TextView confirmation = (TextView) findViewById(R.id.confirmation);
            final TextView copyCode = (TextView) findViewById(R.id.copy);
            WebView notificationWebview = (WebView) findViewById(R.id.notificationWebview);
            TextView notificationMsg = (TextView) findViewById(R.id.notificationMsg);
            ImageView barcodeImg = (ImageView) findViewById(R.id.barcodeImg);
            close = (ImageView) findViewById(R.id.close);
            // Orders whose source is exactly "Mobile_Stores" get the buy-style background and
            // border; any other or null source gets the default offer styling.
            if (order.getSource() != null && order.getSource().equals("Mobile_Stores")) {
                cll.setBackgroundResource(R.drawable.buy_rounded_corners);
                dashedRL.setBackgroundResource(R.drawable.buy_dashed_border);
                copyCode.setBackgroundResource(R.color.mobile_store_title_background);
            } else {
                cll.setBackgroundResource(R.drawable.rounded_corners);
                dashedRL.setBackgroundResource(R.drawable.dashed_border);
                copyCode.setBackgroundResource(R.color.offer_listing_title_background);
            }
            if (order.getIcon() != null)
                Picasso.with(ctx).load(order.getIcon()).tag(ctx).into(offerImage);
            // Falls back to the plain title when the offer text is null or empty.
            if (order.getOfferText() != null && !order.getOfferText().isEmpty())
                offerName.setText(order.getOfferText());
            else
                offerName.setText(order.getTitle());
            if (order.getListingAffiliate() != null && !order.getListingAffiliate().isEmpty())
                participant.setText(order.getListingAffiliate());
            else
                participantLayout.setVisibility(View.GONE);
            // The code is displayed upper-cased, while the barcode below encodes getCode() exactly
            // as stored.
            confirmation.setText(order.getCode().toUpperCase());
            // The plain-text message view is always hidden; any notification message is rendered
            // as HTML in the WebView instead.
            notificationMsg.setVisibility(View.GONE);
            if (order.getNotificationMessage() != null && !order.getNotificationMessage().isEmpty()) {
                notificationWebview.setBackgroundColor(Color.TRANSPARENT);
                notificationWebview.setBackgroundResource(R.color.offer_listing_title_background);
                notificationWebview.loadData(order.getNotificationMessage(), "text/html", Xml.Encoding.UTF_8.toString());
                notificationWebview.setVisibility(View.VISIBLE);
            }
            Bitmap barcode = BarcodeGenerator.getC128BarcodeBitMap(order.getCode());
            // When barcode generation returns null, the image view keeps its layout default.
            if (barcode != null)
                barcodeImg.setImageBitmap(barcode);
            copyCode.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the upper-cased text shown on screen, using it as both the clip label
                    // and the clip content.
                    ClipData clip = ClipData.newPlainText(confirmation.getText(), confirmation.getText());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ctx, "Confirmation code is copied", Toast.LENGTH_LONG).show();
                    // Returning false leaves the touch unconsumed, so the view's own touch
                    // handling still runs; the copy and toast happen for each touch event
                    // delivered.
                    return false;
                }
            });
        }

        public void onClickClose(View.OnClickListener listner) {
            close.setOnClickListener(listner);
        }
    }

    /**
     * Maps the server status to the row's status control with case-sensitive comparisons. Only
     * "open" gets the clickable CANCEL button; "Expired" matches only with a capital E. For
     * example, "completed" shows "DELIVERED", and an unrecognised value gets an empty label.
     */
    private void updateStatus(final MyListing order, ListLayout lLayout) {
        if (order.getStatus().equals("open")) {
            lLayout.showTxnStatusButton();
            lLayout.initializeTxnStatusView("CANCEL", contextMain.getResources().getColor(R.color.black), contextMain.getResources().getColor(R.color.my_profile_title_background), true);
            lLayout.onClickTxnStatusView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog uses the fragment's context and the tapped order. It is stored
                    // statically so closeCancelConfirmationDialog can find it when the cancel
                    // event arrives.
                    cancelDialog = new CancelConfirmationDialog(contextMain, order);
                    cancelDialog.show();
                    cancelDialog.setCancelable(true);
                }
            });
        } else if (order.getStatus().equals("closed")) {
            initializeTxnStatus("CLOSED", lLayout);
        } else if (order.getStatus().equals("cancelled")) {
            initializeTxnStatus("CANCELLED", lLayout);
        } else if (order.getStatus().equals("completed")) {
            initializeTxnStatus("DELIVERED", lLayout);
        } else if (order.getStatus().equals("Expired")) {
            initializeTxnStatus("EXPIRED", lLayout);
        } else if (order.getStatus().equals("shipped")) {
            initializeTxnStatus("SHIPPED", lLayout);
        } else {
            initializeTxnStatus("", lLayout);
        }

    }

    /**
     * Shared by every non-open status: black text on white, with the final flag false, where the
     * open status passes true.
     */
    private void initializeTxnStatus(String statusText, ListLayout lL) {
        lL.showTxnStatusView();
        lL.initializeTxnStatusView(statusText, contextMain.getResources().getColor(R.color.black), contextMain.getResources().getColor(net.elnenix.apk.widget.R.color.white), false);
    }

    private class CancelConfirmationDialog extends Dialog {
        Context ctx;
        MyListing myListing;

        public CancelConfirmationDialog(Context context, MyListing order) {
            super(context);
            this.ctx = context;
            this.myListing = order;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.cancel_view);
            TextView unitNameText = (TextView) findViewById(R.id.unitName);
            TextView txnIdText = (TextView) findViewById(R.id.txnId);
            final EditText message = (EditText) findViewById(R.id.cancelReasonText);
            final Button cancelOrder = (Button) findViewById(R.id.proceed_button);
            ImageView closeButton = (ImageView) findViewById(R.id.close);
            unitNameText.setText(myListing.getTitle());
            // The transaction code line is made visible only when a non-empty code exists;
            // otherwise it keeps its layout visibility.
            if (myListing.getCode() != null && !myListing.getCode().isEmpty()) {
                txnIdText.setVisibility(View.VISIBLE);
                txnIdText.setText(myListing.getCode().toUpperCase());
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeCancelConfirmationDialog();
                }
            });
            cancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the blocking progress dialog while the cancel job runs; one of the two
                    // cancel event handlers hides it.
                    progressDialog.showProgressDialog(ctx.getResources().getString(R.string.cancel_popup_view), false);
                    cancelOrder.setBackgroundColor(ctx.getResources().getColor(R.color.grey));
                    // Greyed and disabled so repeated taps cannot queue a second cancel for the
                    // same order.
                    cancelOrder.setEnabled(false);
                    // Read from default shared preferences with an empty-string fallback, then
                    // sent as the request's source.
                    String oAuthValue = PreferenceManager.getDefaultSharedPreferences(ctx).getString("oAuthHeaderValue", "");
                    CancelTransactionRequest request = new CancelTransactionRequest();
                    // The server id identifies the transaction, and the session comes from the
                    // loginInfo read in onCreateView.
                    request.setTxnId(myListing.getServerId());
                    request.setSessionId(loginInfo.getSessionId());
                    request.setMessage(message.getText().toString());
                    request.setSource(oAuthValue);
                    jobManager.addJobInBackground(new CancelTransactionJob(request, sharedPreferences));
                }
            });
        }
    }

    public void closeCancelConfirmationDialog() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
    }

    public void onEventMainThread(CompletedCancelTxnEvent event) {
        // On success the progress dialog and the cancel popup are both closed, then a refetch
        // brings the new status back through the fetched event.
        progressDialog.hideProgressDialogue();
        closeCancelConfirmationDialog();
        jobManager.addJobInBackground(new FetchMyOrdersJob(loginInfo, sharedPreferences));
        progressBar.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(FailedCancelTxnEvent event) {
        progressDialog.hideProgressDialogue();
        // Built with contextMain, the context captured when the view was inflated.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                contextMain);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(R.string.cancel_request_failed);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        closeCancelConfirmationDialog();
                        // The list is refetched even after a failure, and the cancel popup is
                        // closed, so a fresh dialog with an enabled button opens on the next tap.
                        jobManager.addJobInBackground(new FetchMyOrdersJob(loginInfo, sharedPreferences));
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
        alertDialogBuilder.show();
    }
}
