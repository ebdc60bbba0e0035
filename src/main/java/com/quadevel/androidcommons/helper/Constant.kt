/*
 * Nests a three-state lifecycle status enum inside an otherwise empty class.
 */
package com.quadevel.androidcommons.helper

class Constant {
    enum class Status {

        PENDING, RUNNING, FINISHED
    }
}
