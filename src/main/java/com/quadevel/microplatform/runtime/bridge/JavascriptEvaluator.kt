package com.quadevel.microplatform.runtime.bridge

internal interface JavascriptEvaluator {
    /**
     * Takes the script and a callback name, both as plain strings.
     */
    fun evaluate(script: String, callback: String)
}
