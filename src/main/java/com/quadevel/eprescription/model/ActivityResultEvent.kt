package com.quadevel.eprescription.model

import android.content.Intent

/**
 * An activity result posted on the EventBus, so fragments hosted elsewhere can react to it.
 */
class ActivityResultEvent(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent
)
