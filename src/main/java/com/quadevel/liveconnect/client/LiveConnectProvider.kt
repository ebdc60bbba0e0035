/*
 * Hands a client to callers; the result may be null.
 */
package com.quadevel.liveconnect.client

import com.quadevel.liveconnect.LiveConnectAPI

interface LiveConnectProvider {
    fun getLiveConnectClient(): LiveConnectAPI?
}
