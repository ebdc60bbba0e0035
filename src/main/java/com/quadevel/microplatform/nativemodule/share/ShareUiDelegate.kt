package com.quadevel.microplatform.nativemodule.share

/**
 * Provider interface for opening the platform-specific share surface.
 */
interface ShareUiDelegate {
    /**
     * Called when the bridge receives a valid share request.
     */
    fun onShareRequested(data: ShareData)
}
