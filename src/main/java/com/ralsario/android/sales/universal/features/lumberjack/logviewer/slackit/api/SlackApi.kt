/*
 * Declares the Retrofit endpoints as suspend functions, each decoding its JSON reply into a
 * response type. The paths are relative, so they resolve against the base URL that SlackApiFactory
 * sets.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer.slackit.api

import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface SlackApi {

    /**
     * All three arguments travel as URL query parameters rather than in a request body.
     */
    @POST("chat.postMessage")
    suspend fun chatPostMessage(
        @Query("channel") channel: String,
        @Query("text") text: String,
        @Query("parse") parse: String
    ): ChatPostMessageResponse

    /**
     * The fixed query keeps only unarchived public channels, at most 1000 per call.
     */
    @GET("conversations.list?exclude_archived=true&limit=1000&types=public_channel")
    suspend fun conversationsList(): ConversationsListResponse

    /**
     * Each field is its own multipart part, and the file text travels in the content part.
     */
    @Multipart
    @POST("files.upload")
    suspend fun filesUpload(
        @Part("channels") channels: RequestBody,
        @Part("content") content: RequestBody,
        @Part("filename") filename: RequestBody,
        @Part("filetype") filetype: RequestBody,
        @Part("title") title: RequestBody
    ): FilesUploadResponse

    @GET("users.list")
    suspend fun usersList(): UsersListResponse
}
