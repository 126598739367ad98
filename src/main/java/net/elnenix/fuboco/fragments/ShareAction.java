/*
 * Click listener that builds a plain-text ACTION_SEND intent and opens it through the system
 * chooser from the clicked view's context.
 */
package net.elnenix.fuboco.fragments;

import android.content.Intent;
import android.view.View;

/**
 * Sends a text through the share chooser; the subject is also the chooser's title.
 */
public class ShareAction implements View.OnClickListener {

    private final String subject;
    private final String text;

    public ShareAction(String subject, String text) {
        this.subject = subject;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser lists the matching apps every time instead of using a default app.
        v.getContext().startActivity(Intent.createChooser(intent, subject));
    }
}
