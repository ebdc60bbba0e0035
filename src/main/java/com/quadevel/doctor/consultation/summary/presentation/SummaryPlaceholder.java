/*
 * Declares an empty final class with no members, which cannot be subclassed.
 */
package com.quadevel.doctor.consultation.summary.presentation;

public final class SummaryPlaceholder {}
