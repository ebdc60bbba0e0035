/*
 * Declares a singleton object that has no members or behavior.
 */
package com.quadevel.flores.auth.internal.network

object HttpLogger
