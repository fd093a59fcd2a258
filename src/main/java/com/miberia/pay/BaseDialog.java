/*
 * Builds and shows two kinds of modal dialog on an Activity: a message dialog with title, icon,
 * text, an optional price line, a button and a close icon, and a wait dialog with a spinning icon
 * and text that can be changed. Both share the single dialog field, so only one dialog is tracked
 * at a time, and dismiss clears whichever one is current. Taps on the message dialog go through
 * dialogTypeClick with the type string given when it was shown, which a subclass can override to
 * pass the tap on.
 */
package com.miberia.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miberia.logger.Logger;
import com.miberia.max.R;

public class BaseDialog {
    private static final String TAG = BaseDialog.class.getSimpleName();

    public Dialog dialog;
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Text view of the current wait dialog, kept so setWaitDialog can change its text; dismiss
     * clears it.
     */
    private TextView waitDialogContentTv;

    public void showBaseDialog(Activity activity, int title, int icon, int content, boolean showPrice, int button, String type) {
        // Showing a dialog on a finishing or destroyed Activity fails, so the call only logs and
        // returns.
        if ((activity == null) || activity.isFinishing() || activity.isDestroyed()) {
            Logger.e(TAG, "showBaseDialog: activity is unavailable");
            return;
        }

        View view = View.inflate(activity.getApplicationContext(), R.layout.dialog_remove_ads, null);

        // Closes whatever dialog is current, such as a wait dialog, so the new one replaces it
        // instead of stacking on top.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(view);
        // Back presses and outside touches can't close it; it closes only through the button, the
        // close icon or dismiss.
        dialog.setCancelable(false);
        dialog.show();

        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        Button btnClick = view.findViewById(R.id.btn_click);

        tvTitle.setText(title);
        ivIcon.setImageResource(icon);
        tvContent.setText(content);
        tvPrice.setVisibility(showPrice ? View.VISIBLE : View.GONE);
        // Both listeners pass the same type; isClose tells the close icon (true) from the button
        // (false).
        btnClick.setOnClickListener(v -> dialogTypeClick(type, false));
        ivClose.setOnClickListener(v -> dialogTypeClick(type, true));
    }

    protected void dialogTypeClick(String type, boolean isClose) {
        Logger.d(TAG, "dialogTypeClick");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showWaitDialog(Activity activity, int content) {
        if ((activity == null) || activity.isFinishing() || activity.isDestroyed()) {
            Logger.e(TAG, "showWaitDialog: activity is unavailable");
            return;
        }
        View view = View.inflate(activity.getApplicationContext(), R.layout.dialog_wait, null);

        dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();

        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        rotateAnim(ivIcon);

        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(content);
        waitDialogContentTv = tvContent;
    }

    /**
     * Changes the text only while the wait dialog is still showing; otherwise the call does
     * nothing.
     */
    public void setWaitDialog(int content) {
        if ((dialog != null) && dialog.isShowing() && (waitDialogContentTv != null)) {
            waitDialogContentTv.setText(content);
        }
    }

    protected void rotateAnim(View v) {
        if (v == null) return;

        RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        // Each turn takes 3000 ms and repeats 15 more times, so 16 turns run for 48 s in all, each
        // one speeding up from rest; fillAfter keeps the final angle afterwards.
        rotate.setDuration(3000);
        rotate.setRepeatCount(15);
        rotate.setInterpolator(new AccelerateInterpolator());
        v.startAnimation(rotate);
    }

    /**
     * Resets the tracked dialog, the wait text view and any work posted on handler, so later calls
     * start fresh; an exception thrown while closing is only printed.
     */
    public void dismiss() {
        if (dialog == null) return;

        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
        waitDialogContentTv = null;
        handler.removeCallbacksAndMessages(null);
    }

    public Dialog getDialog() {
        return dialog;
    }
}
