package com.quadevel.androidcommons.loadingSection

/**
 * A part of a screen that can swap its content for a loading placeholder and back.
 */
interface LoadingSection {
    fun showLoading()

    fun hideLoading()
}
