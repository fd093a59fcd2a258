// Stand-in for AppLovin MAX: the reward handed to onUserRewarded (callers read nothing from it).
package com.applovin.mediation;

/**
 * Empty here; the SDK's MaxReward has a label and an amount.
 */
public class MaxReward {
}
