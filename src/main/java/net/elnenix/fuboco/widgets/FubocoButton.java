/*
 * Provides a button that, once clickHandler has installed its listener, checks connectivity on
 * each click: with no connection it shows the no-internet dialog, otherwise it posts an event
 * carrying the source tag on the default EventBus. The tag is read when the click happens, so
 * withSource only has to run before the first click; without it the event carries null.
 */
package net.elnenix.fuboco.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import de.greenrobot.event.EventBus;

import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.dialogs.NoInternetDialog;
import net.elnenix.fuboco.events.FubocoButtonCallbackEvent;

public class FubocoButton extends Button {

    private Context context;
    private String eventSource;

    public FubocoButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    /**
     * Returns this so the tag and clickHandler can be chained.
     */
    public FubocoButton withSource(String eventSource) {
        this.eventSource = eventSource;
        return this;
    }

    public void clickHandler() {

        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!FubocoApplication.getInstance().getNetworkUtil().isConnected()) {
                    NoInternetDialog dialog = new NoInternetDialog(context);
                    dialog.displayNoInternetDialog();
                } else {
                    EventBus.getDefault().post(new FubocoButtonCallbackEvent(eventSource));
                }
            }
        });
    }
}
