/*
 * Shows a terms-and-conditions screen in a ComposeView whose content reads the URL string from the
 * fragment arguments under EXTRA_TNC_URL and passes it to FragmentCommonsTermsAndConditions.
 */
package com.quadevel.h4ccommons.tnc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.quadevel.h4ccommons.compose.FragmentCommonsTermsAndConditions

/**
 * A generic Terms and Conditions page that shows the URL passed in [EXTRA_TNC_URL].
 */
class TermsAndConditionsFragment : Fragment() {

    @Composable
    private fun SetUpView(tncURL: String) {
        FragmentCommonsTermsAndConditions(tncURL)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns null, so no view is created, when the fragment has no attached context.
        return context?.let {
            val view = ComposeView(it)
            view.setContent {
                val args = arguments
                val tncURL  =args?.getString(EXTRA_TNC_URL)

                // Without a URL argument, nothing is composed and the view stays empty.
                tncURL?.let { SetUpView(tncURL) }
            }
            view
        }    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    companion object {
        const val EXTRA_TNC_URL = "tnc_url"
    }
}
