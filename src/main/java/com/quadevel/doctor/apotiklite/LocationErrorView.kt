package com.quadevel.doctor.apotiklite

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.quadevel.doctor.R

/**
 * Shown when the doctor's location cannot be read: "enable location" asks again, "enter location"
 * goes on to pick it on the map.
 */
class LocationErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface ILocationErrorCallBack {
        fun onLocationConfirmed()
        fun onRetry()
    }

    private var listener: ILocationErrorCallBack? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.location_error_view, this, true)
        findViewById<View>(R.id.btn_enable_location).setOnClickListener { listener?.onRetry() }
        findViewById<View>(R.id.btn_enter_location).setOnClickListener { listener?.onLocationConfirmed() }
    }

    fun setErrorLocationListener(listener: ILocationErrorCallBack) {
        this.listener = listener
    }
}
