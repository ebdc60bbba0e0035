package com.quadevel.prodconfig.env

/**
 * we use this object to get value of environment settings like country
 */
data class Environment(val country: String)
