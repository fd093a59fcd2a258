/*
 * Holds the eCPM, network name and placement id reported for one ad impression. getAdEcpmInfo
 * builds it from strings, and AdMobBannerAdLoader passes the result to
 * BannerAdListener.onBannerAdShowSuccess.
 */
package com.miberia.max.config;

public class AdEcpmInfo {
    Double eCPM;
    String adnName;

    String ritId;

    public Double geteCPM() {
        return eCPM;
    }

    public void seteCPM(Double eCPM) {
        this.eCPM = eCPM;
    }

    public String getRitId() {
        return ritId;
    }

    public void setRitId(String ritId) {
        this.ritId = ritId;
    }

    public String getAdnName() {
        return adnName;
    }

    public void setAdnName(String adnName) {
        this.adnName = adnName;
    }

    /**
     * Double.parseDouble turns text such as "1.25" into 1.25, while text such as "abc" throws
     * NumberFormatException and the eCPM falls back to 0.0; a null eCPM throws
     * NullPointerException, which this catch does not handle.
     */
    public static AdEcpmInfo getAdEcpmInfo(String eCPM, String adRitId, String adnName) {
        AdEcpmInfo info = new AdEcpmInfo();
        try {
            info.seteCPM(Double.parseDouble(eCPM));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            info.seteCPM(0.0);
        }
        info.setRitId(adRitId);
        info.setAdnName(adnName);
        return info;
    }

}
