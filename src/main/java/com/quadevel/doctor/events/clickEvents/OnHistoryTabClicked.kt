/*
 * Stateless marker class whose type alone carries meaning; separate instances compare only by
 * identity.
 */
package com.quadevel.doctor.events.clickEvents

class OnHistoryTabClicked
