/*
 * Marker interface with no members, implemented by ErrorSnackBar.
 */
package com.quadevel.androidcommons.utils

interface ErrorSnackBarCompose
