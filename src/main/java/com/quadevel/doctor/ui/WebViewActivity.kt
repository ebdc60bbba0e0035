/*
 * Reuses the shared web view screen and, in onCreate, registers a back-press callback that
 * finishes this screen and relaunches the home container through the parent's finishAndRelaunch.
 */
package com.quadevel.doctor.ui

import android.content.Intent
import android.os.Bundle
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.webView.CommonWebViewActivity
import com.quadevel.doctor.homecontainer.HomeContainerActivity

class WebViewActivity : CommonWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addBackPressCallback { openHomeOnBackPress(this) }
    }

    private fun openHomeOnBackPress(webViewActivity: WebViewActivity) {
        webViewActivity.openHomeContainer()
    }

    private fun openHomeContainer() {
        finishAndRelaunch(Intent(this, HomeContainerActivity::class.java))
    }

}
