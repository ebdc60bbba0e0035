/*
 * Declares a class with private late-initialized Activity and CreatePrescriptionPresenter
 * references.
 */
package com.quadevel.doctor.offline.presentation.prescription

import android.app.Activity

class ViewController {
    private lateinit var mActivity: Activity
    private lateinit var mPresenter: CreatePrescriptionPresenter
}
