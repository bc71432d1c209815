/*
 * Builds the dialog on the first showLoading and reuses it after that. showLoading and both
 * dismiss methods work on the same content view, whose alpha carries the fade. A new showLoading
 * cancels a running fade, so a box that was fading out stays up.
 */
package com.cyleto.common.utils.alert;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyleto.common.R;

/**
 * A small loading box (spinner and message) shown over an activity while a request runs.
 * dismiss() fades it out; dismissImmediately() removes it at once.
 */
public class PromptDialog {

    private static final long FADE_MILLIS = 200;

    private final Activity activity;
    private Dialog dialog;
    private View content;
    private TextView tvMsg;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * A transparent window background and zero dim leave only the layout's own box visible, with
     * the activity undimmed behind it.
     */
    private void create() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        content = dialog.findViewById(R.id.PromptDialog_llContent);
        tvMsg = (TextView) dialog.findViewById(R.id.PromptDialog_tvMsg);
    }

    public void showLoading(String msg) {
        if (dialog == null) {
            create();
        }
        // A cancelled ViewPropertyAnimator skips its end action, so the dismissImmediately queued
        // by dismiss() does not run. Alpha is then reset from wherever the fade stopped.
        content.animate().cancel();
        content.setAlpha(1f);
        tvMsg.setText(msg);
        tvMsg.setVisibility(msg == null || msg.isEmpty() ? View.GONE : View.VISIBLE);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        content.animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(this::dismissImmediately);
    }

    public void dismissImmediately() {
        if (dialog != null && dialog.isShowing()) {
            content.animate().cancel();
            dialog.dismiss();
        }
    }
}
