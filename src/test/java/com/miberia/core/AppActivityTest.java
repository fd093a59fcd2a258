/*
 * Drives a minimal AppActivity subclass under Robolectric to check what the base class adds. It
 * expects the TitleBar in the content to be found and styled with application defaults, a
 * transparent status bar with dark icons and the bar padded below it, setTitle mirrored into the
 * bar, and slide transitions when starting for a result and when finishing. A tap on the bar's
 * left view must finish the screen.
 */
package com.miberia.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.miberia.max.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A screen built on AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** The smallest screen on AppActivity: a layout holding a TitleBar. */
    public static class TitledActivity extends AppActivity {
        @Override
        protected int getLayoutId() {
            // 0 means no layout resource; this subclass builds its views in code instead.
            return 0;
        }

        @Override
        protected void initLayout() {
            // A FrameLayout holding only a TitleBar, the least a TitleBar-finding base class
            // needs.
            FrameLayout root = new FrameLayout(this);
            root.addView(new TitleBar(this));
            setContentView(root);
            // super.initLayout runs after setContentView, so the TitleBar is already in the view
            // tree when the base class runs.
            super.initLayout();
        }
    }

    @Test
    public void titleBarShowsTitleGoesBackAndScreensSlide() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        TitleBar bar = activity.getTitleBar();
        assertNotNull(bar);

        // defaults from AppApplication
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), ((ColorDrawable) bar.getBackground()).getColor());
        // Index 0 of the relative compound drawables is the start side, where the bar's left view
        // is expected to carry an icon.
        assertTrue(bar.getTitleView() instanceof AppCompatTextView);
        assertNotNull(bar.getLeftView().getCompoundDrawablesRelative()[0]);

        // immersive status bar, dark font, the title bar moved below it
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Masking isolates the light-status-bar flag, which asks for dark icons, because other UI
        // flags may be set as well.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, ui & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertTrue(ImmersionBar.getStatusBarHeight(activity) > 0);
        // The positive-height check keeps this from passing as 0 == 0; the padding must equal the
        // status bar height so the bar's content sits below it.
        assertEquals(ImmersionBar.getStatusBarHeight(activity), bar.getPaddingTop());

        activity.setTitle("Settings");
        // setTitle on the activity must reach the bar's title view.
        assertEquals("Settings", bar.getTitleView().getText().toString());

        activity.startActivityForResult(new Intent(activity, TitledActivity.class), 1);
        // The request code must reach the platform unchanged.
        assertEquals(1, shadow.getNextStartedActivityForResult().requestCode);
        // The shadow records the enter and exit animations passed to overridePendingTransition.
        assertEquals(R.anim.right_in_activity, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.right_out_activity, shadow.getPendingTransitionExitAnimationResourceId());
        // A null intent must start nothing and not throw.
        activity.startActivityForResult(null, 2);
        assertNull(shadow.getNextStartedActivityForResult());

        activity.finish();
        // Finishing uses the reverse pair of slides.
        assertEquals(R.anim.left_in_activity, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.left_out_activity, shadow.getPendingTransitionExitAnimationResourceId());

        // finish() left the activity marked finishing; clearing it lets the next assertion show
        // that the click alone finishes it.
        shadow.resetIsFinishing();
        bar.getLeftView().performClick();
        assertTrue(activity.isFinishing());
    }
}
