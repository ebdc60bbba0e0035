package com.quadevel.liveconnect.callback

/**
 * An operation that completes later; its outcome reaches the listener set here.
 */
interface Call {
    fun <T, E> setActionListener(actionListener: ActionListener<T, E>)
}
