// Stand-in for the AdMob paid value of an ad.
package com.google.android.gms.ads;

/**
 * An interface in this stub, whereas AdMob's AdValue is a final class built by the SDK.
 */
public interface AdValue {

    long getValueMicros();

    int getPrecisionType();

    String getCurrencyCode();
}
