/*
 * Wraps a possibly null language code into a LocaleContainer ready for Gson.
 */
@file:JvmName("LocaleKt")

package com.quadevel.microplatform.nativemodule.locale

internal fun String?.toLocaleContainer() = LocaleContainer(Locale(languageCode = this))
