// Stand-in for the Facebook SDK 3.x Request: the "me" request answers from the session's device account, whose name is the email.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * The callback runs later on the main thread, with no user when the session is not open.
     */
    public void executeAsync() {
        // Nothing goes over the network; the SDK's executeAsync sends a Graph API request and
        // returns a RequestAsyncTask, where this returns nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphUser user = null;
                if (session.isOpened()) {
                    user = new GraphUser() {
                        @Override
                        public Object getProperty(String propertyName) {
                            return "email".equals(propertyName) ? session.account.name : null;
                        }
                    };
                }
                callback.onCompleted(user, new Response());
            }
        });
    }
}
