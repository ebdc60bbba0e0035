/*
 * Empty marker class; having no data, only its type distinguishes it.
 */
package com.quadevel.doctor.events.clickEvents

class OnNewTabClicked
