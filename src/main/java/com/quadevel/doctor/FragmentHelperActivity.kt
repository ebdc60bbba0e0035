/*
 * Base activity that keeps a fragment manager from onCreate and shows fragments through
 * FragmentUtils by tag and container id.
 */
package com.quadevel.doctor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quadevel.androidcommons.fragment.FragmentUtils

/**
 * Every activity having only Fragments in them
 * should extend this activity
 */
open class FragmentHelperActivity : AppCompatActivity() {
    override fun onStop() {
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Set in onCreate, so the fragment helpers fail if called before it.
     */
    protected lateinit var fragmentManager: FragmentManager

    /**
     * Open so subclasses can supply a different manager.
     */
    protected open fun initFragmentManager() {
        fragmentManager = supportFragmentManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFragmentManager()
    }

    /**
     * Passes shouldAdd as false to commitFragment.
     */
    protected fun showFragment(fragment: Fragment, tag: String, containerId: Int) {
        commitFragment(fragment, tag, containerId, false)
    }

    protected fun commitFragment(fragment: Fragment, tag: String, containerId: Int, shouldAdd: Boolean) {
        FragmentUtils.replaceFragmentOptionally(fragmentManager, fragment, tag, containerId, shouldAdd)
    }

    protected fun hasFragment(tag: String, containerId: Int) = FragmentUtils.hasFragmentWithTag(fragmentManager, tag, containerId)
}
