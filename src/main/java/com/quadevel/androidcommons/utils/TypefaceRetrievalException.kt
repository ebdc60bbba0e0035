/*
 * Unchecked exception type that carries no message and no cause.
 */
package com.quadevel.androidcommons.utils

class TypefaceRetrievalException : RuntimeException()
