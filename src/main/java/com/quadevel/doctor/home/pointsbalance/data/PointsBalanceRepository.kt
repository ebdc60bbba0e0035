package com.quadevel.doctor.home.pointsbalance.data

/**
 * Fetches the points balance from the Gili service. Never throws — failures
 * are reported via [PointsBalanceResult.Error].
 */
interface PointsBalanceRepository {
    /**
     * Callers need no try/catch; they handle the Success and Error cases instead.
     */
    suspend fun fetchBalance(): PointsBalanceResult
}
