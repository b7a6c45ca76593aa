// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): how pages are fitted into the view.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy { WIDTH, HEIGHT, BOTH }
