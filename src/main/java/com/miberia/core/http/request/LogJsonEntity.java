/*
 * Mutable record of one reported event, filled field by field through setters and then given to
 * RequestHelper.executePostRequest, where Gson reflects over every non-transient field and writes
 * it under a JSON key of the same name. Getters exist only for the three url fields and gameName,
 * so every other value is written from Java and read back only through that reflection. Boxed
 * fields can be null and are left out by a default Gson, while primitive fields are always
 * written.
 */
package com.miberia.core.http.request;

/**
 * 上报的事件记录，Gson 按字段名读写
 */
public class LogJsonEntity {

    /**
     * ipUrl, portUrl and pathUrl have getters but no setters; they still go into the JSON body
     * whenever they hold non-null values, because Gson ignores accessors.
     */
    private String ipUrl;
    /**
     * Boxed Integer rather than int, so an unset port stays null and a default Gson omits the key
     * instead of sending 0.
     */
    private Integer portUrl;
    private String pathUrl;
    /**
     * Primitive ints such as eventCode are always serialized, as 0 when never set, so a receiver
     * can't tell an unset value from a real zero.
     */
    private int eventCode;
    private String gameName;
    private String gameVersionCode;
    private String currentBundle;
    private String bundleId;
    private int currentGameLevel;
    private int currentGameLevelCompleteness;
    private int currentGameLevelTimeConsuming;
    private int currentGameLevelSkip;
    private String adFormat;
    /**
     * adPrice and virtualCurrency are boxed Double for the same reason as portUrl: an unknown
     * price is dropped from the JSON rather than reported as 0.0.
     */
    private Double adPrice;
    private String adNetworkName;
    private String adNetworkPlacementId;
    private Double virtualCurrency;
    private String maxSdkName;
    private int os;
    private String osv;
    private int deviceType;
    /**
     * If this is filled from DeviceHelper.getConnectionType, -1 stands for no active network.
     */
    private int deviceNetworkType;
    private String brand;
    private String model;
    private String ifa;
    private String oaid;
    private String imei;
    private String imeimd5;
    private int screenWidth;
    private int screenHeight;
    private String language;
    private long timestampNum;
    private String requestId;
    /**
     * isFirstActive is an int, not a boolean, so the JSON carries a number such as 0 or 1 rather
     * than true or false.
     */
    private int isFirstActive;
    private String versionName;
    private int versionCode;
    private long firstInstallTime;
    private long lastUpdateTime;

    /**
     * Only these getters and getGameName expose values to Java code; all other fields are
     * write-only from Java.
     */
    public String getIpUrl() {
        return ipUrl;
    }

    public Integer getPortUrl() {
        return portUrl;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameVersionCode(String gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
    }

    public void setCurrentBundle(String currentBundle) {
        this.currentBundle = currentBundle;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setCurrentGameLevel(int currentGameLevel) {
        this.currentGameLevel = currentGameLevel;
    }

    public void setCurrentGameLevelCompleteness(int currentGameLevelCompleteness) {
        this.currentGameLevelCompleteness = currentGameLevelCompleteness;
    }

    public void setCurrentGameLevelTimeConsuming(int currentGameLevelTimeConsuming) {
        this.currentGameLevelTimeConsuming = currentGameLevelTimeConsuming;
    }

    public void setCurrentGameLevelSkip(int currentGameLevelSkip) {
        this.currentGameLevelSkip = currentGameLevelSkip;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public void setAdPrice(Double adPrice) {
        this.adPrice = adPrice;
    }

    public void setAdNetworkName(String adNetworkName) {
        this.adNetworkName = adNetworkName;
    }

    public void setAdNetworkPlacementId(String adNetworkPlacementId) {
        this.adNetworkPlacementId = adNetworkPlacementId;
    }

    public void setVirtualCurrency(Double virtualCurrency) {
        this.virtualCurrency = virtualCurrency;
    }

    public void setMaxSdkName(String maxSdkName) {
        this.maxSdkName = maxSdkName;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceNetworkType(int deviceNetworkType) {
        this.deviceNetworkType = deviceNetworkType;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setIfa(String ifa) {
        this.ifa = ifa;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImeimd5(String imeimd5) {
        this.imeimd5 = imeimd5;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimestampNum(long timestampNum) {
        this.timestampNum = timestampNum;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setIsFirstActive(int isFirstActive) {
        this.isFirstActive = isFirstActive;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
