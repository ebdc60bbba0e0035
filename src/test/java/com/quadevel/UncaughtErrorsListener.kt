package com.quadevel

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Surefire's listener in every test JVM. A device's runtime has a default handler for uncaught errors;
 * the JVM has none, and the Crashlytics handler that Firebase sets up, finding none to hand on to, ends
 * the process (the rest of the test run). One that prints the error as the JVM would is set before any
 * test runs, whichever test sets Firebase up first.
 */
class UncaughtErrorsListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            System.err.println("Uncaught on ${thread.name}"); error.printStackTrace()
        }
    }
}
