/*
 * Declares an empty final class, of the same shape as SummaryPlaceholder in this package.
 */
package com.quadevel.doctor.consultation.summary.presentation;

public final class SummaryPlaceholderAlt {}
