/*
 * Room type converters that store LocalisedText fields as JSON text in a column and parse that
 * text back when rows are read.
 */
package com.quadevel.microplatform.packagemanager.data.local

import androidx.room.TypeConverter
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quadevel.androidcommons.data.RoomLocalisedTextDeserializer
import com.quadevel.androidcommons.network.LocalisedText

class MicroAppConverters {

    @TypeConverter
    fun textToJson(textMap: LocalisedText?): String = Gson().toJson(textMap)

    @TypeConverter
    fun jsonToText(jsonString: String?): LocalisedText? {
        // Null and empty strings both take this branch, because a null receiver gives null, which
        // is not false; both produce a null LocalisedText.
        if (jsonString?.isEmpty() != false) return null
        return GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(LocalisedText::class.java, RoomLocalisedTextDeserializer())
            .create()
            .fromJson(jsonString, LocalisedText::class.java)
    }
}
