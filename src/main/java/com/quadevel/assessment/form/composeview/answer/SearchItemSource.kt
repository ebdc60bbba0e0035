package com.quadevel.assessment.form.composeview.answer

/**
 * Enum class to indicate the source of a search item.
 */
enum class SearchItemSource {
    /**
     * Item is provided by the system
     */
    SYSTEM,
    
    /**
     * Item is a user-defined item
     */
    USER_DEFINED
}
