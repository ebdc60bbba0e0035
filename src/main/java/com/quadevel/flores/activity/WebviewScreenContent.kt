/*
 * Shows a web page under a fixed toolbar with a back icon, a one-line title and a close icon. Both
 * icons only call the caller's lambdas, so what back and close do is up to the caller. The caller
 * also gets the WebView itself, which lets it drive the page, for example going back in its
 * history. The WebView is built once, and the page starts loading right after the caller has
 * received it.
 */
package com.quadevel.flores.activity

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.quadevel.androidcommons.R

/**
 * A toolbar (back, title, close) over a WebView that opens [url] and keeps following links inside
 * itself. The WebView is handed to [onWebViewCreated] once it exists.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebviewScreenContent(
    title: String?,
    url: String,
    onWebViewCreated: (WebView) -> Unit,
    onBackClick: () -> Unit,
    onCloseClick: () -> Unit,
) {
    // The white background fills the whole screen, including the area under the status bar. The
    // status bar padding then pushes the toolbar below the status bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(com.quadevel.flores.R.color.white))
            .statusBarsPadding()
    ) {
        // The toolbar has a fixed 54dp height, and its three children are centred vertically
        // inside it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.margin_54dp))
                .padding(horizontal = dimensionResource(R.dimen.margin_16dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A click only calls onBackClick. The icon does not touch the WebView's history
            // itself.
            Image(
                painter = painterResource(com.quadevel.designsystem.R.drawable.hd_ic_arrow_left),
                contentDescription = null,
                modifier = Modifier
                    .clickable { onBackClick() }
                    .testTag("btWebviewBack"),
            )
            // A null title shows as an empty line. weight(1f) gives the title all the width the
            // two icons leave, which keeps the close icon at the right edge. A long title is cut
            // to one line ending in an ellipsis.
            Text(
                text = title.orEmpty(),
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
                    .testTag("tvWebviewTitle"),
                color = colorResource(R.color.color_333333),
                fontSize = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Like the back icon, this icon only calls onCloseClick.
            Image(
                painter = painterResource(com.quadevel.designsystem.R.drawable.hd_ic_close),
                contentDescription = null,
                modifier = Modifier
                    .clickable { onCloseClick() }
                    .testTag("btWebviewClose"),
            )
        }
        // The factory runs only when the view is first created. Because url is read only there, a
        // later url passed to a recomposition does not reload the page.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // JavaScript is turned on for every page loaded here, which is why the
                    // function suppresses the SetJavaScriptEnabled lint warning.
                    settings.javaScriptEnabled = true
                    // DOM storage lets pages use localStorage and sessionStorage.
                    settings.domStorageEnabled = true
                    // With a plain WebViewClient set, a link tapped in the page loads in this
                    // WebView instead of being handed to another app.
                    webViewClient = WebViewClient()
                    // The WebView is handed over before loadUrl, so anything the caller sets up on
                    // it is already in place for the first load.
                    onWebViewCreated(this)
                    loadUrl(url)
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .testTag("webview"),
        )
    }
}
