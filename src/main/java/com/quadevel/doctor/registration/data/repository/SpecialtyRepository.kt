/*
 * Contract for paged specialty loading and free-text specialty search.
 */
package com.quadevel.doctor.registration.data.repository

import com.quadevel.doctor.registration.completeprofile.SpecialtyUiItem
import com.quadevel.doctor.registration.data.model.SpecialtyPageResponse

interface SpecialtyRepository {
    /**
     * Callers that omit size get 20 items per page.
     */
    suspend fun getSpecialties(page: Int, size: Int = 20): SpecialtyPageResponse
    suspend fun searchSpecialties(query: String): List<SpecialtyUiItem>
}
