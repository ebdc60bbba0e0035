/*
 * Shows a Compose coupon inbox screen inside a Fragment. onCreateView reads four values from the
 * fragment arguments, using empty defaults, and hands them to CouponInboxRoute through a
 * ComposeView. The route's back action is forwarded to the host activity's back dispatcher.
 */
package com.quadevel.h4ccommons.coupondiscovery.presentation.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

class CouponInboxFragment : Fragment() {
    private val TAG = CouponInboxFragment::class.java.simpleName

    /**
     * Bundle keys that callers must use when setting the fragment arguments read in onCreateView.
     */
    companion object {
        const val EXTRA_SERVICE_NAME = "extra_service_name"
        const val EXTRA_CATEGORY_NAME = "extra_category_name"
        const val EXTRA_SERVICE_TYPE = "extra_service_type"
        const val EXTRA_SOURCE = "extra_source"

        /**
         * Passes the fragment itself so the back lambda can reach its activity when invoked.
         */
        @Composable
        private fun ContentComposable(
            serviceName: String,
            categoryName: ArrayList<String>,
            serviceType: String,
            source: String,
            fragment: CouponInboxFragment
        ) {
            CouponInboxRoute(serviceName, categoryName, serviceType, source) {
                goBack(fragment)
            }
        }

        // Delegates the route's back action to the hosting activity's back dispatcher.
        private fun goBack(fragment: CouponInboxFragment) {
            // If the fragment is detached, activity is null and the call does nothing.
            fragment.activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A missing argument Bundle or key becomes an empty string or list, so the route never
        // receives null.
        val serviceName = arguments?.getString(EXTRA_SERVICE_NAME) ?: ""
        val categoryNames = arguments?.getStringArrayList(EXTRA_CATEGORY_NAME) ?: arrayListOf()
        val serviceType = arguments?.getString(EXTRA_SERVICE_TYPE) ?: ""
        val source = arguments?.getString(EXTRA_SOURCE) ?: ""

        return ComposeView(requireContext()).apply {
            setContent {
                ContentComposable(
                    serviceName = serviceName,
                    categoryName = categoryNames,
                    serviceType = serviceType,
                    source = source,
                    fragment = this@CouponInboxFragment
                )
            }
        }
    }
}
