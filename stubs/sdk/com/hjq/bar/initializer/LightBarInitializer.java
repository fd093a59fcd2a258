// Stand-in for the hjq TitleBar library's LightBarInitializer: makes a title bar's background and views.
package com.hjq.bar.initializer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A light bar. Subclasses change the background, the back icon and the kind of text view.
 */
public class LightBarInitializer {

    public Drawable getBackgroundDrawable(Context context) {
        return new ColorDrawable(Color.WHITE);
    }

    public Drawable getBackIcon(Context context) {
        // No icon here, so the left view shows none, whereas the library's light initializer gives
        // a back arrow.
        return null;
    }

    protected TextView createTextView(Context context) {
        return new TextView(context);
    }

    /**
     * The left view, showing the back icon at its start.
     */
    public TextView getLeftView(Context context) {
        TextView view = createTextView(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(getBackIcon(context), null, null, null);
        return view;
    }

    public TextView getTitleView(Context context) {
        TextView view = createTextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        return view;
    }

    public TextView getRightView(Context context) {
        TextView view = createTextView(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }
}
