/*
 * A RelativeLayout that is its own click listener. A click on the view with id btn_slow_network_ok
 * hides the snackbar layout with GONE, and other ids are ignored.
 */
package com.quadevel.doctor.util

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.quadevel.doctor.R

class SlowNetworkSnackbar protected constructor() : RelativeLayout(null), View.OnClickListener {
    private lateinit var btnSlowNetworkOk: TextView
    private lateinit var snackBarLayout: RelativeLayout

    fun hideSnackBar() {
        snackBarLayout.visibility = View.GONE
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_slow_network_ok -> hideSnackBar()
        }
    }

    interface SlowNetworkSnackbarActions
}
