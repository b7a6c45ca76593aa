/*
 * As a data class it compares both id and name for equality; toString returns the name alone.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit

/**
 * A place to send to: a channel ("#name") or a user ("@name"). toString gives the name, as shown
 * in the channel picker.
 */
data class Channel(val id: String, val name: String) {
    override fun toString() = name
}
