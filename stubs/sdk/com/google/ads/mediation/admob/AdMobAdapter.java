// Stand-in for the AdMob adapter class: only names whose network extras a request carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
