/*
 * Number of products each view model search requests per page.
 */
@file:JvmName("ProductSearchViewModelKt")

package com.quadevel.doctor.medicinedictionary.presentation.viewmodel

const val PER_PAGE = 20
