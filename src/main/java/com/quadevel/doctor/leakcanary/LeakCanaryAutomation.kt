/*
 * Declares a class with no members, body or constructor parameters.
 */
package com.quadevel.doctor.leakcanary

class LeakCanaryAutomation
