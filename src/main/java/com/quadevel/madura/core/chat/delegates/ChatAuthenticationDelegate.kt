package com.quadevel.madura.core.chat.delegates

/**
 * Tokens are requested per asset URL, and a null return is permitted.
 */
interface ChatAuthenticationDelegate {

    /**
     * Supply auth token required for loading an asset to be displayed on the chat screen.
     *
     * @param url - url of the asset to be loaded.
     * @return Auth token needed for loading the given URL.
     */
    fun getAuthToken(url: String): String?
}
