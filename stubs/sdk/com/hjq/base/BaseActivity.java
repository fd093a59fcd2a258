// Stand-in for the hjq base library's BaseActivity: sets the layout and gives its content view.
package com.hjq.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The library's BaseActivity also runs initView and initData after this.
        initLayout();
    }

    /**
     * The layout resource, or 0 for none.
     */
    protected abstract int getLayoutId();

    protected void initLayout() {
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    public ViewGroup getContentView() {
        return findViewById(Window.ID_ANDROID_CONTENT);
    }
}
