package com.quadevel.androidcommons.arch

interface BasePresenter {
    /**
     * Called when the view is ready; a presenter that loads on start overrides it.
     */
    fun start() {}
}
