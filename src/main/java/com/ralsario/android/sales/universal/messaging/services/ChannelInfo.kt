/*
 * Holds a channel name, empty by default, plus a nullable id and type.
 */
package com.ralsario.android.sales.universal.messaging.services

data class ChannelInfo(val name: String = "", val id: String?, val type: String?)
