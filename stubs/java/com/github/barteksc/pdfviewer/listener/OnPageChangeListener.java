package com.github.barteksc.pdfviewer.listener;

/**
 * Stands in for the PDF viewer library's page listener.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
