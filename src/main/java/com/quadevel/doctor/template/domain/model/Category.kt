package com.quadevel.doctor.template.domain.model

/**
 * A template category, with its name in the device language.
 */
data class Category(val id: String, val name: String)
