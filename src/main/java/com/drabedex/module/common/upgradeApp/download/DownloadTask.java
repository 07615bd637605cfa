/*
 * Holds the settings for one download, filled in through its nested Builder. DownloadHelper reads
 * them to build the DownloadManager request, and UpgradeDownloader reads the context and app id.
 * The Builder creates the task up front and build returns that same object, so any Builder call
 * made after build still changes the returned task. Fields left unset keep Java defaults, except
 * visibleInDownloads and allowedNetworkTypes.
 */
package com.drabedex.module.common.upgradeApp.download;

import android.content.Context;

public class DownloadTask {

    /**
     * Set in the Builder constructor to the application context, but setContext on either class
     * stores whatever context it is given.
     */
    private Context context;
    private String title;
    private String description;
    private String url;
    private String extraInfo;
    private String destination;
    /**
     * Sent with the hit report by UpgradeDownloader and used as the preference key for counting
     * failed reports.
     */
    private String appId;
    private int maxRetries;
    private boolean allowScanning;
    private boolean allowedOverRoaming;
    /**
     * Defaults to showing the download in the system Downloads app.
     */
    private boolean visibleInDownloads = true;
    /**
     * -1 has all bits set; DownloadHelper passes it straight to the request as the allowed network
     * mask.
     */
    private int allowedNetworkTypes = -1;
    private boolean silent;
    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Bit flags that can be OR-ed: 1 for mobile, 2 for Wi-Fi, 3 for both; the values match the
     * DownloadManager.Request network constants.
     */
    public interface NetworkFlags {
        int NETWORK_MOBILE = 1;
        int NETWORK_WIFI = 1 << 1;
    }

    public static class Builder {
        DownloadTask request;

        /**
         * The task is created here, so every setter below writes into it directly.
         */
        public Builder(Context context) {
            this.request = new DownloadTask(context.getApplicationContext());
        }

        public Builder setSilent(boolean silent) {
            this.request.setSilent(silent);
            return this;
        }

        public Builder setTitle(String title) {
            this.request.setTitle(title);
            return this;
        }

        public Builder setDescription(String description) {
            this.request.setDescription(description);
            return this;
        }

        public Builder setAppId(String appId) {
            this.request.setAppId(appId);
            return this;
        }

        public Builder setExtraInfo(String extraInfo) {
            this.request.setExtraInfo(extraInfo);
            return this;
        }

        public Builder setDestination(String destination) {
            this.request.setDestination(destination);
            return this;
        }

        public Builder setUrl(String url) {
            this.request.setUrl(url);
            return this;
        }

        public Builder setVisibleInDownloads(boolean visibleInDownloads) {
            this.request.setVisibleInDownloads(visibleInDownloads);
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            this.request.maxRetries = maxRetries;
            return this;
        }

        public Builder setAllowScanning(boolean allowScanning) {
            this.request.allowScanning = allowScanning;
            return this;
        }

        public Builder setAllowedOverRoaming(boolean allowedOverRoaming) {
            this.request.allowedOverRoaming = allowedOverRoaming;
            return this;
        }

        public Builder setContext(Context context) {
            this.request.context = context;
            return this;
        }

        public Builder setAllowedNetworkTypes(int allowedNetworkTypes) {
            this.request.allowedNetworkTypes = allowedNetworkTypes;
            return this;
        }

        /**
         * Returns the live task, not a copy, and checks nothing, so values such as the URL must be
         * set before the task is handed on.
         */
        public DownloadTask build() {
            return this.request;
        }
    }

    /**
     * Private, so tasks are made only through the Builder.
     */
    private DownloadTask(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public boolean isVisibleInDownloads() {
        return visibleInDownloads;
    }

    public void setVisibleInDownloads(boolean visibleInDownloads) {
        this.visibleInDownloads = visibleInDownloads;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public boolean isAllowScanning() {
        return allowScanning;
    }

    public void setAllowScanning(boolean allowScanning) {
        this.allowScanning = allowScanning;
    }

    public boolean isAllowedOverRoaming() {
        return allowedOverRoaming;
    }

    public void setAllowedOverRoaming(boolean allowedOverRoaming) {
        this.allowedOverRoaming = allowedOverRoaming;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * There is no plain setter; the mask changes only through Builder.setAllowedNetworkTypes.
     */
    public int getAllowedNetworkTypes() {
        return allowedNetworkTypes;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

}
