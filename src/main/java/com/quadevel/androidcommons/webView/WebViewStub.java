/*
 * Empty final class with no members, fields or methods.
 */
package com.quadevel.androidcommons.webView;

public final class WebViewStub {
}
