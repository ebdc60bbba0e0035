package com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A template category as the chat's template keyboard shows it. Used as the key of the template
 * map, so two categories with the same id and name are the same key.
 */
@Parcelize
data class Category(val id: String?, val name: String?) : Parcelable
