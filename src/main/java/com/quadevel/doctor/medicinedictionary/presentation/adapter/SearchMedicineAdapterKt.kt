@file:JvmName("SearchMedicineAdapterKt")

package com.quadevel.doctor.medicinedictionary.presentation.adapter

/**
 * View-type ids only need to differ from each other.
 */
private const val VIEW_TYPE_MEDICINE = 23
private const val VIEW_TYPE_ERROR = 22
