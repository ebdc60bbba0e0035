/*
 * Process-wide singleton holding category and subcategory identifiers and names as in-memory
 * state.
 */
package com.quadevel.androidcommons.data.remote.model

/**
 * categoryName and subCategoryName start empty and can be read anywhere but only set inside this
 * object.
 */
object CategoryManager {
    private var categoryId: String? = null
    var categoryName: String = ""
        private set
    var subCategoryName: String = ""
        private set
    private var defaultSubCategoryId: String? = null
    private var rdSubCategoryId: String? = null
    private var subCategoryDisplayName: String? = null
}
