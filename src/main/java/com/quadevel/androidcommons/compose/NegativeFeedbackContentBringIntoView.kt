/*
 * Suspends while the requester in params scrolls its content into view.
 */
package com.quadevel.androidcommons.compose

internal suspend fun bringNegativeFeedbackContentIntoView(params: NegativeFeedbackContentParams) {
    params.bringIntoViewRequester.bringIntoView()
}
