/*
 * Holds A/B test default values keyed by variable name, in one map per value type, and wraps them
 * in a new AbTestDefaultValues on each read of defaultValues. The public constants let other code
 * use the same keys and fallback values.
 */
package com.quadevel.doctor.prodconfig

import com.quadevel.nias.plugin.AbTestDefaultValues

/**
 * Holds default values for nias testing
 */
object NiasAbTestVariables {

    const val TC_REQ_TIMER_DISPLAY = "TCRequestTimerDisplay"
    const val TC_SHOW_TIMER = "TCWaitingTimerDisplayr"
    const val TC_SESSION_FEE_DURATION = "TCSessionFeeDuration"
    const val ARTICLE_TITLE_ENGLISH_DEFAULT_VALUE = "Did you know?"
    const val ARTICLE_TITLE_BAHASA_DEFAULT_VALUE = "Tahukah kamu?"
    /**
     * The article title and source keys are private, so their defaults can be reached only through
     * the string map.
     */
    private const val ARTICLE_TITLE_BAHASA = "homescreen_article_title_id"
    private const val ARTICLE_TITLE_ENGLISH = "homescreen_article_title_en"

    const val TC_SESSION_FEE_DURATION_DEFAULT_VALUE = 1
    private const val ARTICLE_API_SOURCE = "article_source"
    const val ARTICLE_API_SOURCE_DEFAULT_VALUE = "ternate_search"

    /**
     * Both timer flags default to on.
     */
    private val booleanDefaultValues = hashMapOf<String?, Boolean?>().apply {
        this[TC_SHOW_TIMER] = true
        this[TC_REQ_TIMER_DISPLAY] = true
    }
    private val integerDefaultValues = hashMapOf<String?, Int?>().apply {
        // The session fee duration defaults to 1.
        this[TC_SESSION_FEE_DURATION] = TC_SESSION_FEE_DURATION_DEFAULT_VALUE
    }
    private val stringDefaultValues = hashMapOf<String?, String?>().apply {
        this[ARTICLE_TITLE_ENGLISH] = ARTICLE_TITLE_ENGLISH_DEFAULT_VALUE
        this[ARTICLE_TITLE_BAHASA] = ARTICLE_TITLE_BAHASA_DEFAULT_VALUE
        this[ARTICLE_API_SOURCE] = ARTICLE_API_SOURCE_DEFAULT_VALUE
    }
    /**
     * The double and long maps are empty, so no defaults of those types are supplied.
     */
    private val doubleDefaultValues = hashMapOf<String?, Double?>().apply {}
    private val longDefaultValues = hashMapOf<String?, Long?>().apply {}

    /**
     * returns default values in desired format to be used in nias module test config
     * @return AbTestDefaultValues
     */
    @JvmStatic
    val defaultValues: AbTestDefaultValues
        get() = AbTestDefaultValues(
            integerDefaultValues,
            stringDefaultValues,
            longDefaultValues,
            doubleDefaultValues,
            booleanDefaultValues
        )
}
