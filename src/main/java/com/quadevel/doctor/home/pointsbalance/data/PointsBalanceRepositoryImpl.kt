/*
 * Calls the service for the points balance, logging and returning Error on a non-success HTTP code
 * or any exception, and Success otherwise.
 */
package com.quadevel.doctor.home.pointsbalance.data

import com.quadevel.doctor.network.service.GiliService
import timber.log.Timber

class PointsBalanceRepositoryImpl(
    private val service: GiliService.IGiliService
) : PointsBalanceRepository {

    override suspend fun fetchBalance(): PointsBalanceResult {
        return try {
            val response = service.getPointsBalance()
            if (response.isSuccessful) {
                val body = response.body()
                // A null body still gives Success with "-" and 0; toInt truncates the points, so
                // 12.9 becomes 12.
                PointsBalanceResult.Success(
                    balanceDisplay = body?.balanceDisplay ?: "-",
                    points = body?.balancePoints?.toInt() ?: 0
                )
            } else {
                Timber.w("Points balance fetch failed — HTTP ${response.code()}")
                PointsBalanceResult.Error
            }
        } catch (e: Exception) {
            Timber.e(e, "Points balance fetch failed")
            PointsBalanceResult.Error
        }
    }
}
