/*
 * Converts Gson-parsed FilterConfigData into localized Filter objects: filter and sort entries are
 * merged into one list, each display name and option label is resolved for the device language,
 * and an empty result becomes null. Localization builds a LocalisedText keyed by language code and
 * picks en or id based on LangUtil's check of the app context.
 */
package com.quadevel.h4ccommons.filters.domain

import com.quadevel.androidcommons.application.AndroidCommons
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.network.LocalisedText

internal object FilterUtils {

    const val TEST_LOCATION_FILTER = "test_location"

    fun buildFilters(filterConfigData: FilterConfigData): List<Filter>? {
        // An empty filters list becomes null and is skipped by listOfNotNull below, so sort
        // entries follow filters in the merged list.
        val filters = filterConfigData.filters.takeIf { it.isNotEmpty() }

        val orders = filterConfigData.sort.takeIf { it?.isNotEmpty() ?: false }

        // flatten never returns null, so the safe calls that follow always run; with two filters
        // and one sort entry the result has three items.
        val filterList: List<FilterConfigData.FilterApi>? =
                listOfNotNull(filters, orders)
                        .flatten()

        // An empty mapped list is returned as null, so callers see null when both sources are
        // empty.
        return filterList?.map { filterApi ->

            Filter(filterName = localizeDisplayName(filterDisplayName = filterApi.displayName),
                    isFilterEnabled = filterApi.enabled,
                    filterType = filterApi.filterType,
                    selectionType = filterApi.selectionType,
                    filterOptions = buildFilterOptions(optionsApi = filterApi.optionsApi))
        }
                ?.takeIf { it.isNotEmpty() }
    }

    fun localizeDisplayName(filterDisplayName: FilterConfigData.FilterDisplayName): String? {

        //en -> English, id-> Bahasa
        val localisedValueStore = mapOf(
                "default" to filterDisplayName.english,
                "en" to filterDisplayName.english,
                "id" to filterDisplayName.bahasa
        )

        val localisedText = LocalisedText(attributes = localisedValueStore)

        return localize(localisedText = localisedText)
    }

    fun buildFilterOptions(optionsApi: List<FilterConfigData.FilterOptionApi>):
            List<Filter.FilterOption> {
        return optionsApi.map { optionApi ->

            val optionName = localizeOptionName(optionApi.optionDisplayName)

            Filter.FilterOption(optionName, optionApi.optionValue)
        }
    }

    fun localizeOptionName(optionDisplayName: FilterConfigData.FilterOptionDisplayName): String? {

        //en -> English, id-> Bahasa
        val localisedValueStore = mapOf(
                "default" to optionDisplayName.english,
                "en" to optionDisplayName.english,
                "id" to optionDisplayName.bahasa
        )

        val localisedText = LocalisedText(attributes = localisedValueStore)

        return localize(localisedText = localisedText)
    }

    /**
     * Responsible to provide localised text for current device language setting
     */
    fun localize(localisedText: LocalisedText): String? {
        // Only two codes are requested: en when LangUtil reports English, otherwise id for every
        // other language.
        val localText =
                if (LangUtil.isEnglishVersion(AndroidCommons.getInstance().getContext())) {
                    localisedText.forLanguage("en")
                } else {
                    localisedText.forLanguage("id")
                }
        return localText
    }

}
