package com.quadevel.doctor.liveconnectclient

/**
 * Declares no members; an implementing class has nothing to override.
 */
interface MessageReceiver {

}
