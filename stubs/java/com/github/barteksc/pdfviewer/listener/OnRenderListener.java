// Stand-in for the Android PDF viewer library (not served by the registry): the render callback.
package com.github.barteksc.pdfviewer.listener;

/** Called once the pages are drawn, with the page count. */
public interface OnRenderListener {
    void onInitiallyRendered(int nbPages);
}
