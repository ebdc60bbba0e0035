/*
 * Declares an empty singleton object; it holds no members or state.
 */
package com.quadevel.eprescription.util

object EdgeToEdgeUtils {}
