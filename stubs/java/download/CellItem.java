// Stand-in for the app-update dialog library (not served by the registry): the download
// listener under the name the settings screen uses.
package download;

/** Told when the APK download starts, advances, ends or fails. */
public interface CellItem extends updatelistener.DownloadListener {
}
