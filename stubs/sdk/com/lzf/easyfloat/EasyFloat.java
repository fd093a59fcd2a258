// Stand-in for the EasyFloat library: adds a view over the current activity, one float per tag.
package com.lzf.easyfloat;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Floats are views added to the activity's decor view. They do not move: dragging and side
 * snapping are not done, and gravity is kept by the decor view's layout.
 */
public final class EasyFloat {

    private static final Map<String, Builder> FLOATS = new HashMap<>();

    private EasyFloat() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static boolean isShow(String tag) {
        return FLOATS.containsKey(tag);
    }

    /**
     * Removes the float with this tag, if any, and reports dismiss to its callbacks.
     */
    public static void dismiss(String tag) {
        Builder builder = FLOATS.remove(tag);
        if (builder == null) {
            return;
        }
        detach(builder.view);
        if (builder.callbacks != null) {
            builder.callbacks.dismiss();
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static final class Builder {
        private final Activity activity;
        private View view;
        private String tag;
        private int gravity = Gravity.TOP | Gravity.START;
        private boolean widthMatchParent;
        private boolean heightMatchParent;
        private OnFloatCallbacks callbacks;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayout(View view) {
            this.view = view;
            return this;
        }

        /** Floats are always shown over the given activity only. */
        public Builder setShowPattern(ShowPattern showPattern) {
            return this;
        }

        /** Floats do not snap to a side. */
        public Builder setSidePattern(SidePattern sidePattern) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Floats cannot be dragged. */
        public Builder setDragEnable(boolean dragEnable) {
            return this;
        }

        /** Floats take no special care of edit texts. */
        public Builder hasEditText(boolean hasEditText) {
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** The decor view keeps the float's gravity when the layout changes. */
        public Builder setLayoutChangedGravity(int gravity) {
            return this;
        }

        public Builder setMatchParent(boolean widthMatchParent, boolean heightMatchParent) {
            this.widthMatchParent = widthMatchParent;
            this.heightMatchParent = heightMatchParent;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * Replaces any float with the same tag, then adds the view over the activity.
         */
        public void show() {
            if (view == null) {
                if (callbacks != null) {
                    callbacks.createdResult(false, "No layout set", null);
                }
                return;
            }
            // A float with the same tag is replaced here, whereas EasyFloat refuses the new one
            // and reports createdResult false.
            dismiss(tag);
            detach(view);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(view, new FrameLayout.LayoutParams(
                    widthMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    heightMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    gravity));
            FLOATS.put(tag, this);
            // Only createdResult, show and dismiss are ever called here, whereas the library also
            // reports touches, drags and hides.
            if (callbacks != null) {
                callbacks.createdResult(true, null, view);
                callbacks.show(view);
            }
        }
    }
}
