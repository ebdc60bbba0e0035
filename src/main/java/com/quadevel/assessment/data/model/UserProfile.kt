/*
 * Groups a header title with a list of detail entries; parcelable.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class UserProfile(var headerTitle: String? = null, var userProfileDetailsList : ArrayList<UserProfileDetails>? = null) : Parcelable
