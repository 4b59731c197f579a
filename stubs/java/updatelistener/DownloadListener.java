// Stand-in for the app-update dialog library (not served by the registry): download progress.
package updatelistener;

/** Told when the APK download starts, advances, ends or fails. */
public interface DownloadListener {
    void onStart();

    void onProgress(int progress);

    void onFinish();

    void onError(Throwable e);
}
