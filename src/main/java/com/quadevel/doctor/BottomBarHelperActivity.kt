/*
 * Base activity that ties a bottom navigation bar to three tabs, hands tab opening to subclasses,
 * closes itself on back press and posts every activity result to the default EventBus. The bar is
 * found and wired in setContentView(View), so anything that touches it must run after that call.
 * Tab selection goes through onBottomNavItemSelected to openTab and checkMenuItem.
 */
package com.quadevel.doctor

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.doctor.interfaces.BottomBarController
import com.quadevel.doctor.interfaces.NoInternetListener
import com.quadevel.doctor.online.home.TabChangeListener
import com.quadevel.eprescription.model.ActivityResultEvent
import org.greenrobot.eventbus.EventBus

/**
 * Every activity having bottom bar navigation implement this activity
 */
abstract class BottomBarHelperActivity : FragmentHelperActivity(), TabChangeListener,
    BottomBarController, NoInternetListener {

    /**
     * Assigned only in setContentView(View); using the bar before that call throws because the
     * property is lateinit.
     */
    private lateinit var bottomNavigationView: BottomNavigationView

    /**
     * Get the body element of activity excluding action bar.
     */
    private fun getContentChild(): View? =
        this.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)

    /**
     * The tab indices are 0, 1 and 2, for menu_new, menu_in_progress and menu_history.
     */
    protected abstract fun openTab(tab: Int)

    /**
     * Consulted only for tab 0, to decide whether its item gets checked after opening.
     */
    protected abstract fun isTabEnabled(tab: Int): Boolean

    private fun onBackPress(activity: BottomBarHelperActivity) {
        activity.closeScreen()
    }

    /**
     * Shows the connection_error text as the title, with source and errorMessage passed through
     * and every other attribute left null or 0.
     */
    override fun showNoInternetError(source: String, errorMessage: String) {
        ActivityLifecycleCallbacks.showErrorSnackBar(
            ErrorSnackBar.SnackBarAttributes(
                getString(com.quadevel.eprescription.R.string.connection_error),
                source,
                null,
                errorMessage,
                ErrorCategory.NO_INTERNET_ERROR,
                null,
                0,
                0,
                null,
                null,
                null,
                null
            )
        )
    }

    /**
     * Hides the keyboard only when the content view has a first child, then finishes.
     */
    fun closeScreen() {
        getContentChild()?.let {
            KeyboardUtil.hideKeyboard(this, it)
        }
        finish()
    }

    open fun hideBottomBar() {
        setBottomBarVisibility(View.GONE)
    }

    protected fun setBottomBarVisibility(state: Int) {
        bottomNavigationView.visibility = state
    }

    /**
     * set listener for bottom bar.
     */
    protected open fun setupBottomNavigation() {
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            onBottomNavItemSelected(this, item)
        }
    }

    /**
     * Tab 0 is opened first and checked only if enabled. Tabs 1 and 2 are checked before they
     * open. Returning false keeps the view from marking the item itself, so checkMenuItem alone
     * sets the highlight.
     */
    private fun onBottomNavItemSelected(baseActivity: BottomBarHelperActivity, item: MenuItem): Boolean {
        val id: Int = item.itemId
        if (id == R.id.menu_new) {
            baseActivity.openTab(0)
            if (baseActivity.isTabEnabled(0)) {
                baseActivity.checkMenuItem(item)
            }
        } else if (id == R.id.menu_in_progress) {
            baseActivity.checkMenuItem(item)
            baseActivity.openTab(1)
        } else if (id == R.id.menu_history) {
            baseActivity.checkMenuItem(item)
            baseActivity.openTab(2)
        }

        return false
    }

    /**
     * Open so subclasses can change how a selection is marked.
     */
    protected open fun checkMenuItem(item: MenuItem) {
        item.isChecked = true
    }

    open fun showBottomBar() {
        setBottomBarVisibility(View.VISIBLE)
    }

    /**
     * The tab is a menu position, so 1 checks the second item. This does not call openTab.
     */
    override fun selectTab(tab: Int) {
        val menuItem = bottomNavigationView.menu.getItem(tab)
        if (menuItem != null) {
            menuItem.isChecked = true
        }
    }

    /**
     * A null data is replaced with an empty Intent, so subscribers always get a non-null one. The
     * event is posted before super runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = data ?: Intent()
        val resultEvent = ActivityResultEvent(requestCode, resultCode, result)
        EventBus.getDefault().post(resultEvent)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press routes to closeScreen instead of the default back handling.
        this.addBackPressCallback {
            onBackPress(this)
        }
    }

    /**
     * Only this View overload binds the bar, and the given view must contain
     * bottom_navigation_view.
     */
    override fun setContentView(view: View?) {
        super.setContentView(view)
        bottomNavigationView = findViewById(R.id.bottom_navigation_view)
        setupBottomNavigation()
    }
}
