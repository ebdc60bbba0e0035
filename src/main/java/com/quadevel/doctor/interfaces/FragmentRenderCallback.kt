package com.quadevel.doctor.interfaces

/**
 * The host of a screen fragment: told when the fragment is done, so it shows its home content again.
 */
interface FragmentRenderCallback {
    fun onRenderComplete()
}
