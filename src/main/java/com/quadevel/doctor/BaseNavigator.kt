package com.quadevel.doctor

/**
 * Marker of the navigators of the app's MVP screens (the part of a screen that opens other
 * screens).
 */
interface BaseNavigator
