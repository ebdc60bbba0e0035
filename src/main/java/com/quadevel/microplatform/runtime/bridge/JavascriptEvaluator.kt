package com.quadevel.microplatform.runtime.bridge

internal interface JavascriptEvaluator {
    /**
     * Takes a callback name and the response to pass it, both as plain strings.
     */
    fun evaluate(callback: String, response: String)
}
