// Stand-in for the app-update dialog library (not served by the registry): shows the update
// dialog on the screen in front and hands the APK download to the system's DownloadManager.
package updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.blankj.utilcode.util.ActivityUtils;

import java.io.File;

import updateconfig.UpdateDialogConfig;
import updateconfig.UpdateDownloadConfig;
import updatelistener.DownloadListener;

public class UpdateDialogBuilder {
    private String apkUrl;
    private String title;
    private String content;
    private UpdateDownloadConfig updateConfig = new UpdateDownloadConfig();
    private UpdateDialogConfig uiConfig = new UpdateDialogConfig();
    private DownloadListener listener;

    public static UpdateDialogBuilder getInstance() {
        return new UpdateDialogBuilder();
    }

    public static UpdateDialogBuilder create() {
        return new UpdateDialogBuilder();
    }
    public UpdateDialogBuilder setUrl(String url) { return apkUrl(url); }
    public UpdateDialogBuilder setTitle(String title) { return updateTitle(title); }
    public UpdateDialogBuilder setContent(String content) { return updateContent(content); }
    public UpdateDialogBuilder setDownloadConfig(UpdateDownloadConfig config) { return updateConfig(config); }
    public UpdateDialogBuilder setDialogConfig(UpdateDialogConfig config) { return uiConfig(config); }
    public UpdateDialogBuilder setListener(download.CellItem listener) { return setDownloadListener(listener); }
    public void show() { update(); }
    public UpdateDialogBuilder apkUrl(String url) { this.apkUrl = url; return this; }
    public UpdateDialogBuilder updateTitle(String title) { this.title = title; return this; }
    public UpdateDialogBuilder updateContent(String content) { this.content = content; return this; }
    public UpdateDialogBuilder updateConfig(UpdateDownloadConfig config) { this.updateConfig = config; return this; }
    public UpdateDialogBuilder uiConfig(UpdateDialogConfig config) { this.uiConfig = config; return this; }
    public UpdateDialogBuilder setDownloadListener(DownloadListener listener) { this.listener = listener; return this; }

    /** A forced update has no cancel button and cannot be dismissed. */
    public void update() {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(!updateConfig.force)
                .setPositiveButton(android.R.string.ok, (d, w) -> download(activity));
        if (!updateConfig.force) {
            builder.setNegativeButton(uiConfig.cancelBtnText, (d, w) -> d.dismiss());
        }
        builder.show();
    }

    private void download(Context context) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
            if (updateConfig.apkSavePath != null) {
                request.setDestinationUri(Uri.fromFile(new File(updateConfig.apkSavePath, updateConfig.apkSaveName + ".apk")));
            }
            request.setNotificationVisibility(updateConfig.showNotification
                    ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                    : DownloadManager.Request.VISIBILITY_HIDDEN);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            if (listener != null) listener.onStart();
        } catch (RuntimeException e) {
            // The listener only ever hears onStart once the request is queued, or onError when
            // building or queuing it throws; onProgress and onFinish are never called here,
            // although the listener's own contract covers a download advancing and ending, so
            // screens waiting on those calls get nothing from this stub.
            if (listener != null) listener.onError(e);
        }
    }
}
