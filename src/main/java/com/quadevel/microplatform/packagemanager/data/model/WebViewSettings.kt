package com.quadevel.microplatform.packagemanager.data.model

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so Gson builds this without running the constructor. A flag missing
 * from the JSON is read as false rather than failing the parse.
 */
data class WebViewSettings(
    /**
     * Determines whether the zoom control is enabled within the WebView.
     * Format: true, false
     **/
    @SerializedName("enable_zoom_control") val enableZoomControl: Boolean,
    /**
     * Determines whether the zoom control is shown within the WebView.
     * Format: true, false
     **/
    @SerializedName("show_zoom_control") val showZoomControl: Boolean,
    /**
     * Determines whether caching is enabled for the WebView.
     * Format: true, false
     **/
    @SerializedName("cache_enabled") val cacheEnabled: Boolean,
    /**
     * Determines whether local storage is enabled for the WebView.
     * Format: true, false
     **/
    @SerializedName("local_storage_enabled") val localStorageEnabled: Boolean,
    /**
     * Determines whether PDF support is enabled for the WebView.
     * Format: true, false
     **/
    @SerializedName("pdf_enabled") val pdfEnabled: Boolean,
    /**
     * Determines whether calling is enabled for the WebView.
     * Format: true, false
     **/
    @SerializedName("calling_enabled") val callingEnabled: Boolean
)
