/*
 * Lists two channel kinds, each printing as its lowercase word.
 */
package com.ralsario.android.sales.universal.messaging.auth

enum class ChannelType {
    MESSAGING, TEAM;

    override fun toString() = when (this) {
        MESSAGING -> "messaging"
        TEAM -> "team"
    }
}
