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
}
