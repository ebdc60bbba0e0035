/*
 * Declares a class whose only member is an empty companion object.
 */
package com.quadevel.doctor.leakcanary

class LeakCanaryUploader {

    companion object
}
