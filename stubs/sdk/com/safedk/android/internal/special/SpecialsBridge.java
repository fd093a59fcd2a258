// Stand-in for the SafeDK call bridge: destroys the MAX banner view.
package com.safedk.android.internal.special;

import com.applovin.mediation.ads.MaxAdView;

public class SpecialsBridge {

    public static void maxAdViewDestroy(MaxAdView view) {
        view.destroy();
    }
}
