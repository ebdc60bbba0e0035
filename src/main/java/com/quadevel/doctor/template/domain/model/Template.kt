package com.quadevel.doctor.template.domain.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable Model for Template
 */
@Parcelize
class Template(val id: String,
               val categoryId :String,
               val shortCut :String,
               val message :String) : Parcelable
