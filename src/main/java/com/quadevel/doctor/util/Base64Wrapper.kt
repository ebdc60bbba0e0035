package com.quadevel.doctor.util

/**
 * Empty class with no members, so instances carry no state.
 */
class Base64Wrapper
