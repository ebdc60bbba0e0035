/*
 * Holds the shared setup and fixtures of the assessment screen tests. setUpAssessment wires the
 * common config, the language manager, the local backend and AssessmentConfig as the app starts
 * the module. waitFor pumps the main looper while work on other threads finishes. The JSON
 * builders produce form groups in the shape the form service returns, nesting options in elements
 * and elements in forms. The document group reuses the two-page one, replacing its id, its forms
 * and its upload conditions.
 */
package com.quadevel.assessment.form.view

import android.app.Application
import android.os.Looper
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.CommonContentProvider
import com.quadevel.androidcommons.config.CommonConfig
import com.quadevel.androidcommons.config.NotificationBuilderItems
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.assessment.data.AssessmentConfig
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** The assessment module set up as the app initialises it, over the backend stand-in. */
internal fun setUpAssessment(app: Application) {
    Robolectric.setupContentProvider(CommonContentProvider::class.java)
    // The common network layer reads its base URL and client from this config, so requests go to
    // BackendServer.
    AppContextProvider.commonConfig =
        CommonConfig(BackendServer.BASE_URL, OkHttpClient(), false, NotificationBuilderItems("general", 0, 0))
    LanguageManager.init(app)
    // The server is started before AssessmentConfig is handed its base URL below.
    BackendServer.start()
    AssessmentConfig.initialize(
        app, null, false, BackendServer.BASE_URL, "test-agent",
        SharedPreferenceUtils.create(app), OkHttpClient.Builder(), null,
    )
}

/** Lets the main looper run until [done] holds: requests and the answer cache work on other threads. */
internal fun waitFor(what: String, done: () -> Boolean) {
    // Gives up after 15 seconds with an IllegalStateException naming what was awaited, rather than
    // hanging the test.
    val deadline = System.currentTimeMillis() + 15_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        // Each turn sleeps 20 ms for the other threads, then runs what they posted to the main
        // looper before checking again.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/**
 * An option's title sits in a details list as a key/value pair; both the option and its detail
 * start unselected.
 */
private fun option(id: String, text: String) =
    JSONObject().put("external_id", id).put("isSelected", false)
        .put("details", JSONArray().put(JSONObject().put("key", "title").put("value", text).put("isSelected", false)))

/**
 * An element's title detail is marked by type, whereas forms and options use key. With no options
 * given it has none, as the free-text and file-upload elements do.
 */
private fun element(id: String, type: String, title: String, optional: Boolean, vararg options: JSONObject) =
    JSONObject().put("external_id", id).put("type", type).put("is_optional", optional)
        .put("details", JSONArray().put(JSONObject().put("type", "title").put("value", title)))
        .put("options", JSONArray(options.toList()))

/**
 * Every form built here is an active questionnaire whose title detail uses key, as options do.
 */
private fun form(id: String, title: String, vararg elements: JSONObject) =
    JSONObject().put("external_id", id).put("type", "questionnaire").put("status", "active")
        .put("details", JSONArray().put(JSONObject().put("key", "title").put("value", title).put("isSelected", false)))
        .put("elements", JSONArray(elements.toList()))

/** A two-page questionnaire group "fg-skin" as the form service serves it. */
internal fun formGroup(): JSONObject = JSONObject()
    .put("external_id", "fg-skin").put("service_type", "consultation").put("category", "halofit_assessment")
    .put("status", "active").put("user_input_conditions", JSONArray())
    .put("details", JSONArray().put(JSONObject().put("key", "title").put("value", "Skin check").put("isSelected", false)))
    .put("forms", JSONArray()
        .put(form("f-1", "About you",
            element("q-smoke", "radio", "Do you smoke?", false, option("o-yes", "Yes"), option("o-no", "No")),
            element("q-notes", "free_text", "Anything else?", true)))
        .put(form("f-2", "Symptoms",
            element("q-symptoms", "checkbox", "Which symptoms?", false, option("o-itch", "Itch"), option("o-rash", "Rash")))))

/** A one-page group "fg-docs" whose optional "q-docs" element takes up to four documents. */
internal fun documentFormGroup(): JSONObject = formGroup().put("external_id", "fg-docs")
    .put("user_input_conditions", JSONArray().put(JSONObject().put("type", "file_upload")
        .put("limit", JSONArray().put(JSONObject().put("unit", "count").put("value", 4)))))
    .put("forms", JSONArray().put(form("f-docs", "Documents", element("q-docs", "file_upload", "Your reports", true))))
