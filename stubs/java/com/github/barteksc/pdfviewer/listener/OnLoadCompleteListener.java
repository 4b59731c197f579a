// Stand-in for the Android PDF viewer library (not served by the registry): the load callback.
package com.github.barteksc.pdfviewer.listener;

/** Called once the document is open, with its page count. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
