/*
 * Stateless marker class with no fields or methods; instances are never equal unless they are the
 * same object.
 */
package com.quadevel.doctor.events.clickEvents

class OnInProgressTabClicked
