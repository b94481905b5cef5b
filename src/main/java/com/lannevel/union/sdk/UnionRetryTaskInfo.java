package com.lannevel.union.sdk;

/**
 * One unfinished reward task: an ad whose app the user was sent to but has not yet installed or
 * opened. The task bar offers it again until it is done.
 */
public class UnionRetryTaskInfo {

    private final String taskId;
    private final String platform;
    private final String packageName;
    private final String productName;
    private final String adDescription;
    private final String appIconUrl;
    private final int convertType;

    /**
     * @param platform    the network that served the ad ("kuaishou")
     * @param convertType how the ad converts, as the network gives it
     */
    public UnionRetryTaskInfo(String taskId, String platform, String packageName, String productName,
                              String adDescription, String appIconUrl, int convertType) {
        this.taskId = taskId;
        this.platform = platform;
        this.packageName = packageName;
        this.productName = productName;
        this.adDescription = adDescription;
        this.appIconUrl = appIconUrl;
        this.convertType = convertType;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductName() {
        return productName;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public int getConvertType() {
        return convertType;
    }
}
