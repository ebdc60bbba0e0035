/*
 * Gives out the shared HDLocationConfig and a repository built from it. Both calls throw unless
 * HDLocationConfig.initialize has already run.
 */
package com.quadevel.location

import com.quadevel.location.data.HDLocationRepositoryImpl
import com.quadevel.location.domain.IHDLocationRepository

object Injection {
    fun getLocationConfig(): HDLocationConfig = HDLocationConfig.getInstance()
    fun createLocationRepository(): IHDLocationRepository = HDLocationRepositoryImpl.getInstance(getLocationConfig())
}
