/*
 * A FrameLayout that holds a Compose observable boolean, set by setSelectedLocale, so Compose code
 * reading buttonCLick recomposes when the selected language changes; it also stores one optional
 * listener.
 */
package com.quadevel.androidcommons.locale.widget

import android.content.Context
import android.widget.FrameLayout

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class LanguageSwitch
protected constructor(context: Context) : FrameLayout(context) {


  var buttonCLick: MutableState<Boolean> = mutableStateOf(false)
  lateinit var requiredContext:Context
  private var languageSelectedListener: LanguageSelectedListener? = null

  fun setLanguageSelectedListener(listener: LanguageSelectedListener) {
    languageSelectedListener = listener
  }

  interface LanguageSelectedListener {

  }

    // Sets buttonCLick true only when language equals "in" exactly; the match is case-sensitive,
    // so "IN" and every other value set it false.
    fun setSelectedLocale(language: String) {
        if (language == "in") {
            buttonCLick.value = true
        } else {
            buttonCLick.value = false
        }
    }

}
