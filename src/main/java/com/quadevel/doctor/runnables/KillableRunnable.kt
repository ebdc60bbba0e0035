/*
 * Runnable that skips execute when run after setAlive(false); setAlive(true) turns it back on.
 */
package com.quadevel.doctor.runnables

abstract class KillableRunnable : Runnable {
    private var isAlive = true

    fun setAlive(isAlive: Boolean) {
        this.isAlive = isAlive
    }

    abstract fun execute()

    override fun run() {
        if (isAlive) execute()
    }
}
