package com.quadevel.androidcommons.utils

import com.quadevel.androidcommons.data.remote.model.CategoryManager

import java.util.HashMap

class AnalyticsUtils {
    companion object {
        /**
         * Reads CategoryManager on every call, so the map holds the current category and
         * subcategory. Either name is empty until it is set.
         */
        fun buildCategoryMap(): HashMap<String, Any> {
            return hashMapOf<String, Any>("dc_category" to CategoryManager.categoryName,
                "dc_subcategory" to CategoryManager.subCategoryName)
        }

    }

}
