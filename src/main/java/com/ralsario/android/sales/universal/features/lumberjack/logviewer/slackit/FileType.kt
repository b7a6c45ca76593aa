/*
 * Declares two file type constants, TEXT and JAVASCRIPT, with no behavior.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit

enum class FileType {
    TEXT,
    JAVASCRIPT
}
