/*
 * True only when the string is non-null and has a non-whitespace character.
 */
package com.quadevel.eprescription.data.recommendationProviders

inline fun String?.isNonBlank(): Boolean = !(this == null || isBlank())
