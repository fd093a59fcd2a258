/*
 * Log tag constants; TAG_PRE prefixes each class's own tag.
 */
package com.miberia.max.config;

public class AppConst {
    public static final String TAG = "MAXMediationSDK";
    public static final String TAG_PRE = TAG + "_GALAXY_";
}
