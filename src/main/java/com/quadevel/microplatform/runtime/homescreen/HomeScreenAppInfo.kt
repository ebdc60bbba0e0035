/*
 * Describes one home-screen app as filled by Gson from JSON. Public properties have private
 * setters, so other code can only read them while Gson sets the fields by reflection. The private
 * fields have no accessor here, and of them only type is read, by toString.
 */
package com.quadevel.microplatform.runtime.homescreen

import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.network.LocalisedText

internal open class HomeScreenAppInfo {
    /**
     * As a lateinit, reading appId, description or title before it is set, or when the JSON lacked
     * the key, throws UninitializedPropertyAccessException.
     */
    @SerializedName("appId")
    lateinit var appId: String
        private set

    @SerializedName("description")
    lateinit var description: LocalisedText
        private set

    /**
     * The class has a no-argument constructor, so initializers run and this stays 0 when the key
     * is missing.
     */
    @SerializedName("displayOrder")
    var displayOrder = 0
        private set

    @SerializedName("displayOrderDefault")
    var displayOrderDefault = 0
        private set

    @SerializedName("homeScreenCategoryId")
    var homeScreenCategoryId: String? = null
        private set

    @SerializedName("iconUrl")
    var iconUrl: String? = null
        private set

    @SerializedName("title")
    lateinit var title: LocalisedText
        private set

    @SerializedName("type")
    private lateinit var type: String

    @SerializedName("appLaunchDeepLink")
    private var appLaunchDeepLink: String? = null

    @SerializedName("appMetadata")
    private var appMetadata: AppMetaData? = null

    @SerializedName("createdAt")
    private var createdAt: Int? = null

    @SerializedName("displayOrderFavourite")
    private var displayOrderFavourite: Int? = null

    @SerializedName("requiresUserLogin")
    private var requiresUserLogin = false

    @SerializedName("resourceId")
    private var resourceId: Int? = null

    @SerializedName("tooltip")
    private var tooltip: LocalisedText? = null

    /**
     * Reads appId and title, so calling it on an instance where either is unset throws.
     */
    override fun toString(): String {
        return "appId: ${appId}, title: ${title}, displayOrder: ${displayOrder}, " +
                "type: $type, homeScreenCategoryId: $homeScreenCategoryId"
    }
}
