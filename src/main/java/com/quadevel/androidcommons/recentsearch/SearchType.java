/*
 * Holds lowercase string constants naming kinds of search, such as doctor, medicine or location,
 * inside an annotation type whose SOURCE retention keeps the annotation itself out of compiled
 * classes.
 */
package com.quadevel.androidcommons.recentsearch;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SearchType {
    String DOCTOR = "doctor";
    String HOSPITAL = "hospital";
    String DEPARTMENT = "department";
    String SPECIALITY = "speciality";
    String MEDICINE = "medicine";
    String BRAND = "brand";
    String PACKAGE = "package";
    String QUERY = "query";
    String LOCATION = "location";
    String ARTICLE = "article";
    String MEDICAL_PROCEDURE = "medical_procedure";
    String MEDICAL_PROCEDURE_CATEGORY = "medical_procedure_category";
}
