/*
 * Configures one Gson so JSONObject fields round-trip as real JSON objects: serialising turns the
 * JSONObject into text and parses it into a Gson tree, and deserialising turns the tree back into
 * text for the JSONObject constructor.
 */
package com.ralsario.android.injection.modules

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParser
import com.google.gson.JsonSerializer
import dagger.Module
import dagger.Provides
import org.json.JSONObject

/**
 * A JSON element that is not an object, such as an array, makes the JSONObject constructor throw
 * JSONException during deserialisation.
 */
@Module
object GsonModule {
    /**
     * The data layer's models carry raw JSONObject members (form data, form definitions), read and
     * written as the JSON objects they hold.
     */
    @Provides
    internal fun providesGson(): Gson = GsonBuilder()
        .registerTypeAdapter(JSONObject::class.java, JsonSerializer<JSONObject> { src, _, _ -> JsonParser.parseString(src.toString()) })
        .registerTypeAdapter(JSONObject::class.java, JsonDeserializer { json, _, _ -> JSONObject(json.toString()) })
        .create()
}
