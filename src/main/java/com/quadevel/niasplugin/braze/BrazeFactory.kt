/*
 * Obtains the Braze SDK instance for a given context and keeps the latest result in a shared
 * companion field.
 */
package com.quadevel.niasplugin.braze

import android.content.Context
import com.braze.Braze
import timber.log.Timber

/*
 * BrazeFactory
 *
 * Factory class which provides the Braze instance
 *
 */
class BrazeFactory {

    companion object {
        /**
         * Set only by getInstance; reading it before the first call throws
         * UninitializedPropertyAccessException.
         */
        lateinit var braze: Braze

        fun getInstance( context: Context): Braze {
            Timber.d("BrazeFactory - getInstance "+context)
            braze = Braze.getInstance(context)
            return braze
        }
    }
}
