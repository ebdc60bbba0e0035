/*
 * Picks a title and body for the device language from a JSON payload whose title and body objects
 * each hold one string per language key.
 */
package com.quadevel.doctor.notifications.helpers

import android.content.Context

import com.quadevel.androidcommons.language.LangUtil

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

object LocalizedPushContent {

    fun parseLocalizedTitleAndBody(context: Context, content: String?): Pair<String, String>? {
        if (content.isNullOrEmpty()) return null
        return try {
            val json = JSONObject(content)
            val titleObject = json.getJSONObject("title")
            val bodyObject = json.getJSONObject("body")

            // English selects "default" and any other language selects "id"; for example,
            // {"title":{"default":"Hi","id":"Halo"},...} yields "Halo" on a non-English setting.
            val locKey = if (LangUtil.isEnglishVersion(context)) {
                "default"
            } else {
                "id"
            }
            Pair(titleObject.getString(locKey), bodyObject.getString(locKey))
        } catch (e: JSONException) {
            Timber.d(e)
            null
        }
    }
}
