package com.quadevel.microplatform.nativemodule.share

/**
 * Fallback UI delegate that ignores share requests.
 */
class NoOpShareUiDelegate : ShareUiDelegate {
    /**
     * Drops the request; ShareModule still answers it as accepted.
     */
    override fun onShareRequested(data: ShareData) {
        // no-op
    }
}
