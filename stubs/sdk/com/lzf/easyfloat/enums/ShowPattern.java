// Stand-in for EasyFloat's ShowPattern: where a float is shown.
package com.lzf.easyfloat.enums;

/**
 * EasyFloat also has FOREGROUND, BACKGROUND and ALL_TIME.
 */
public enum ShowPattern {
    /** Over the activity given to EasyFloat.with only. */
    CURRENT_ACTIVITY
}
