package com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel

/**
 * Defines the mutually-exclusive states of the Lab Test Referral screen.
 *
 * [Loading]   - network fetch is in progress.
 * [Success]   - fetch succeeded; carries the referral display data.
 * [Error]     - no repository, fetch failed or returned null.
 */
public sealed class LabReferralScreenState {
    /**
     * Loading is also the initial state, so a progress indicator shows before any fetch is
     * started.
     */
    public object Loading : LabReferralScreenState()
    public data class Success(val data: LabReferralDisplayData) : LabReferralScreenState()
    public object Error : LabReferralScreenState()
}
