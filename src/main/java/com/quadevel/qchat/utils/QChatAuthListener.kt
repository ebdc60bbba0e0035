/*
 * A two-outcome callback through which authentication reports an account or an error.
 */
package com.quadevel.qchat.utils

interface QChatAuthListener<T> {
    fun onSuccess(data: T)
    fun onError(throwable: Throwable)
}
