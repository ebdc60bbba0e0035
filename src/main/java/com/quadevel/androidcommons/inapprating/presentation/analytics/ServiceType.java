/*
 * The annotation has SOURCE retention, so the compiler discards it. Its constants are plain String
 * values naming service kinds.
 */
package com.quadevel.androidcommons.inapprating.presentation.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ServiceType {
    String CONTACT_DOCTOR = "contact_doctor";

    String LAB = "lab";

    String PHARMACY_DELIVERY = "pharmacy_delivery";
}
