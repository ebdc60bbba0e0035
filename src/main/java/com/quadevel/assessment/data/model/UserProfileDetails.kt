/*
 * Holds one immutable, nullable title and description pair; parcelable.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class UserProfileDetails(val title: String? = null, val description : String? = null): Parcelable
