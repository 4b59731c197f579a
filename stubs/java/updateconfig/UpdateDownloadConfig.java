// Stand-in for the app-update dialog library (not served by the registry): how the APK is fetched.
package updateconfig;

/** Whether the update is forced and shown, and where the downloaded APK is saved. */
public class UpdateDownloadConfig {
    public boolean force;
    public boolean alwaysShow;
    public boolean thisTimeShow;
    public boolean showNotification;
    public int notifyImgRes;
    public String apkSavePath;
    public String apkSaveName;

    public void setForce(boolean force) { this.force = force; }
    public void setAlwaysShow(boolean alwaysShow) { this.alwaysShow = alwaysShow; }
    public void setThisTimeShow(boolean thisTimeShow) { this.thisTimeShow = thisTimeShow; }
    public void setShowNotification(boolean show) { this.showNotification = show; }
    public void setNotifyImgRes(int res) { this.notifyImgRes = res; }
    public void setApkSavePath(String path) { this.apkSavePath = path; }
    public void setApkSaveName(String name) { this.apkSaveName = name; }

    // The same settings under the names the settings screen uses (the download always goes
    // through the system's DownloadManager here).
    public boolean useDownloadManager = true;
    public boolean getSilent() { return !thisTimeShow; }
    public void setSilent(boolean silent) { this.thisTimeShow = !silent; }
    public boolean getForceDownload() { return force; }
    public void setForceDownload(boolean force) { this.force = force; }
    public boolean getShowToast() { return showNotification; }
    public void setShowToast(boolean show) { this.showNotification = show; }
    public int getNotificationIcon() { return notifyImgRes; }
    public void setNotificationIcon(int res) { this.notifyImgRes = res; }
    public String getSavePath() { return apkSavePath; }
    public void setSavePath(String path) { this.apkSavePath = path; }
    public String getFileName() { return apkSaveName; }
    public void setFileName(String name) { this.apkSaveName = name; }
}
