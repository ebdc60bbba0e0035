/*
 * Returns the current language from the LanguageManager singleton on every call.
 */
package com.quadevel.microplatform.utils

import com.quadevel.androidcommons.locale.LanguageManager

class LanguageManagerWrapper {
    fun getLanguage(): String = LanguageManager.getInstance().getLanguage()
}
