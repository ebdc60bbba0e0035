/*
 * Pairs a nullable identifier with a nullable sip value; both stay mutable after construction.
 */
package com.quadevel.eprescription.domain.model

class License(var identifier: String?, var sip: String?)
