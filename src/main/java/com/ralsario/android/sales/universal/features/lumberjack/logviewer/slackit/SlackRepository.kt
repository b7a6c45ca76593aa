/*
 * Turns Slack API responses into sorted Channel lists, and reports through the response's ok flag
 * whether posting a message or uploading text as a file succeeded. One client, built once per
 * repository, serves every call.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit

import com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api.SlackApi
import com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api.SlackApiFactory
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class SlackRepository {

    private val client: SlackApi = SlackApiFactory.buildSlackApi()

    suspend fun getChannels(): List<Channel> {
        // A missing channels list yields an empty list; names get the # prefix before sorting.
        return client.conversationsList().channels?.map {
            Channel(it.id, "#" + it.name)
        }?.sortedBy { it.name } ?: emptyList()
    }

    suspend fun getUsers(): List<Channel> {
        // Deleted members and members with blank display names are dropped; the rest become
        // Channel entries keyed by member id.
        return client.usersList().members?.filter { !it.deleted && it.profile.displayName.isNotBlank() }?.map {
            Channel(it.id, "@" + it.profile.displayName)
        }?.sortedBy { it.name } ?: emptyList()
    }

    suspend fun postMessage(
        channel: Channel,
        text: String,
        parse: Parse
    ): Boolean {
        // The Parse constant's name is sent lowercased.
        return client.chatPostMessage(channel.id, text, parse.name.lowercase()).ok
    }

    suspend fun uploadFile(
        channel: Channel,
        content: String,
        filename: String,
        fileType: FileType,
        title: String
    ): Boolean {
        // Each value is wrapped as a form-data text part for the multipart upload.
        val channelsId = channel.id.toRequestBody(MultipartBody.FORM)
        val content = content.toRequestBody(MultipartBody.FORM)
        val filename = filename.toRequestBody(MultipartBody.FORM)
        val filetype = fileType.name.lowercase().toRequestBody(MultipartBody.FORM)
        val title = title.toRequestBody(MultipartBody.FORM)
        return client.filesUpload(
            channelsId,
            content,
            filename,
            filetype,
            title
        ).ok
    }
}
