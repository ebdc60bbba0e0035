/*
 * Declares ConnectivityChecker, an empty class with no members.
 */
package com.quadevel.androidcommons.network

class ConnectivityChecker
