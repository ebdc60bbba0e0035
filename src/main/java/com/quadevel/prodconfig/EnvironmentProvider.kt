package com.quadevel.prodconfig

import com.quadevel.prodconfig.env.Environment

/**
 * Supplies the active environment (the country) that every config source reads its values for.
 */
interface EnvironmentProvider {
    fun getEnvironment(): Environment
}
