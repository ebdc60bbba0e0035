/*
 * Carries no data, so instances can be told apart only by their type.
 */
package com.quadevel.doctor.consultation.detail.data

class RedirectToHistoryTabEvent
