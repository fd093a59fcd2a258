// Stand-in for the hjq TitleBar library's TitleBar: left view, centred title, right view.
package com.hjq.bar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hjq.bar.initializer.LightBarInitializer;

/**
 * Built through the default initializer (a {@link LightBarInitializer} when none is set). A click
 * on the left view goes to the listener's onLeftClick.
 */
public class TitleBar extends FrameLayout {

    private static LightBarInitializer sInitializer;

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public static void setDefaultInitializer(LightBarInitializer initializer) {
        sInitializer = initializer;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        // XML attributes such as the title or icons are not read here, unlike the library, which
        // applies them from attrs.
        super(context, attrs);
        LightBarInitializer initializer = sInitializer != null ? sInitializer : new LightBarInitializer();
        setBackground(initializer.getBackgroundDrawable(context));
        mLeftView = initializer.getLeftView(context);
        mTitleView = initializer.getTitleView(context);
        mRightView = initializer.getRightView(context);
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        addView(mLeftView, new LayoutParams(wrap, match, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(mTitleView, new LayoutParams(wrap, wrap, Gravity.CENTER));
        addView(mRightView, new LayoutParams(wrap, match, Gravity.END | Gravity.CENTER_VERTICAL));
        // Only the left view reports clicks here, whereas the library's TitleBar also passes title
        // and right clicks to its listener.
        mLeftView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick(v);
            }
        });
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    /** Tints the left view's drawables. */
    public void setLeftTint(int color) {
        mLeftView.setCompoundDrawableTintList(ColorStateList.valueOf(color));
    }

    /** Tints the right view's drawables. */
    public void setRightTint(int color) {
        mRightView.setCompoundDrawableTintList(ColorStateList.valueOf(color));
    }

    public interface OnTitleBarListener {
        void onLeftClick(View v);
    }
}
