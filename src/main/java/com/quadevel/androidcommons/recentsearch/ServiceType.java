/*
 * Holds string constants naming services, such as lab or teleconsultation. SOURCE retention
 * discards the annotation after compilation, while the constants stay usable.
 */
package com.quadevel.androidcommons.recentsearch;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ServiceType {
    String APPOINTMENT_DOCTOR = "appointment_doctor";
    String TELECONSULTATION = "teleconsultation";
    String PHARMACY_DELIVERY = "pharmacy_delivery";
    String LAB = "lab";
    String APPOINTMENT_UNIVERSAL = "appointment_universal";
    String BIDAN_TELECONSULTATION = "bidan_teleconsultation";
}
