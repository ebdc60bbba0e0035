/*
 * Contract for loading a doctor's eRx history a page at a time, by default page 1 with 20 items.
 */
package com.quadevel.doctor.online.history.erx.data

interface ERxListRepository {
    suspend fun getERxList(
        doctorId: String,
        page: Int = 1,
        perPage: Int = 20,
    ): Result<ERxListPage>
}
