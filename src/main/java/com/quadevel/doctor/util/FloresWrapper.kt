package com.quadevel.doctor.util

/**
 * Declares only the type and has no members.
 */
class FloresWrapper
