package com.github.barteksc.pdfviewer.listener;

/**
 * Stands in for the PDF viewer library's listener of the first rendering.
 */
public interface OnRenderListener {
    void onInitiallyRendered(int nbPages);
}
