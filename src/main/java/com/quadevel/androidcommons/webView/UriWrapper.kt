/*
 * Declares an empty UriWrapper class, created by default in CommonOverrideUrlHandler.
 */
package com.quadevel.androidcommons.webView

class UriWrapper
