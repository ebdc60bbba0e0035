/*
 * Callbacks an error view raises for item selection, error codes and retries.
 */
package com.quadevel.androidcommons.compose

interface ErrorViewCallbacks {
  fun onItemSelected(position: Int)
  fun onErrorCode(code: Int)
  fun onRetry()
}
