/*
 * Lets a screen expose its TitleBar and receive the bar's click callbacks, and gives a default
 * depth-first search that finds the first TitleBar in a view tree.
 */
package com.miberia.core.action;

import android.view.View;
import android.view.ViewGroup;

import com.hjq.bar.TitleBar;

/**
 * 标题栏意图
 */
public interface TitleBarAction extends TitleBar.OnTitleBarListener {

    TitleBar getTitleBar();

    /**
     * 深度优先在视图树中查找 TitleBar，找不到返回 null
     */
    default TitleBar obtainTitleBar(ViewGroup group) {
        // A null group yields null, so callers can pass a root that may not exist yet; the
        // recursion itself only ever passes real groups.
        if (group == null) {
            return null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            // Each child is tested before its own subtree and each subtree is searched fully
            // before the next sibling, so a bar nested inside child 0 wins over a bar sitting
            // directly at child 1.
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar titleBar = obtainTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }
}
