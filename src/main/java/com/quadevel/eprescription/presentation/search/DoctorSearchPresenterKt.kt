/*
 * Declares a top-level constant holding the Indonesian locale code.
 */
@file:JvmName("DoctorSearchPresenterKt")

package com.quadevel.eprescription.presentation.search

const val LOCALE_INDONESIA = "in"
