package com.quadevel.eprescription.parser

/**
 * One <unit> of the expiry-date unit table (res/xml/expiry_date_unit.xml): its key and its label.
 */
data class ExpiryDateUnit(val key: String, val label: String)
