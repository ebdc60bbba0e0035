package com.quadevel.doctor.home.pointsbalance.data

/** Outcome of a points-balance fetch. */
sealed class PointsBalanceResult {
    data class Success(val balanceDisplay: String, val points: Int) : PointsBalanceResult()
    /**
     * Carries no detail, so HTTP and exception failures look the same to callers.
     */
    object Error : PointsBalanceResult()
}
