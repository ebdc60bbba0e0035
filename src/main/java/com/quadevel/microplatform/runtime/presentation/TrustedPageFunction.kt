/*
 * Wraps the web view host's trust check as a () -> Boolean that is asked anew on every call.
 */
package com.quadevel.microplatform.runtime.presentation

import com.quadevel.microplatform.runtime.MicroAppWebViewHost

internal class TrustedPageFunction(private val receiver: MicroAppWebViewHost) : () -> Boolean {
    override fun invoke() = receiver.isCurrentPageTrusted()
}
