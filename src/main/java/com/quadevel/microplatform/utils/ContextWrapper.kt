/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.quadevel.microplatform.utils

class ContextWrapper
