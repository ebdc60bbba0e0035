/*
 * Gson target for the filters and sort JSON config, which FilterUtils converts to Filter objects;
 * every setter is private, so only Gson's reflection fills these properties.
 */
package com.quadevel.h4ccommons.filters.domain

import com.google.gson.annotations.SerializedName

class FilterConfigData {

    /**
     * A missing key leaves this lateinit unset, and reading it then throws.
     */
    @SerializedName("filters")
    lateinit var filters: List<FilterApi>
        private set

    /**
     * Nullable, so an absent sort key reads as null.
     */
    @SerializedName("sort")
    var sort: List<FilterApi>? = null
        private set

    class FilterApi {
        @SerializedName("display_name")
        lateinit var displayName: FilterDisplayName
            private set

        /**
         * Stays false when the key is absent.
         */
        @SerializedName("enabled")
        var enabled: Boolean = false
            private set

        @SerializedName("filter_type")
        lateinit var filterType: String
            private set

        @SerializedName("options")
        lateinit var optionsApi: List<FilterOptionApi>
            private set

        @SerializedName("selection_type")
        lateinit var selectionType: String
            private set
    }

    class FilterDisplayName {

        /**
         * The id key fills bahasa and default fills english; FilterUtils maps them to language
         * codes.
         */
        @SerializedName("id")
        lateinit var bahasa: String
            private set

        @SerializedName("default")
        lateinit var english: String
            private set
    }

    class FilterOptionApi {

        @SerializedName("display")
        lateinit var optionDisplayName: FilterOptionDisplayName
            private set

        @SerializedName("value")
        lateinit var optionValue: String
            private set
    }

    class FilterOptionDisplayName {

        @SerializedName("id")
        lateinit var bahasa: String
            private set

        @SerializedName("default")
        lateinit var english: String
            private set
    }

}
