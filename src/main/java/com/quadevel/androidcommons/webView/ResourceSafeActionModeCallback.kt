/*
 * Decorates an ActionMode.Callback for WebView text selection. Create, prepare and item-click
 * calls run inside a try that turns Resources.NotFoundException into a Timber error, a Crashlytics
 * report and a false result; other exceptions still propagate. Destroy passes straight through,
 * and content-rect requests reach the delegate only when it is itself a Callback2.
 */
package com.quadevel.androidcommons.webView

import android.content.res.Resources
import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * Wraps an ActionMode callback so that [android.content.res.Resources.NotFoundException]
 * thrown by the delegate cannot propagate out of the action-mode path and crash the
 * process. The exception is logged and reported instead, and the action is skipped.
 */
class ResourceSafeActionModeCallback(
    private val delegate: ActionMode.Callback,
) : ActionMode.Callback2() {

    /**
     * Returning false reports the click as not handled.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = try {
        delegate.onActionItemClicked(mode, item)
    } catch (e: Resources.NotFoundException) {
        Timber.e(e, "WebView action mode resources unavailable, skipping selection toolbar")
        FirebaseCrashlytics.getInstance().recordException(e)
        false
    }

    /**
     * A false result here stops the framework from starting the action mode, so a failed lookup
     * only means no toolbar appears.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean = try {
        delegate.onCreateActionMode(mode, menu)
    } catch (e: Resources.NotFoundException) {
        Timber.e(e, "WebView action mode resources unavailable, skipping selection toolbar")
        FirebaseCrashlytics.getInstance().recordException(e)
        false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        delegate.onDestroyActionMode(mode)
    }

    override fun onGetContentRect(mode: ActionMode, view: View, outRect: Rect) {
        if (delegate is ActionMode.Callback2) {
            delegate.onGetContentRect(mode, view, outRect)
        } else {
            // For a plain Callback, the Callback2 default fills outRect with the whole view
            // bounds.
            super.onGetContentRect(mode, view, outRect)
        }
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = try {
        delegate.onPrepareActionMode(mode, menu)
    } catch (e: Resources.NotFoundException) {
        Timber.e(e, "WebView action mode resources unavailable, skipping selection toolbar")
        FirebaseCrashlytics.getInstance().recordException(e)
        false
    }
}
