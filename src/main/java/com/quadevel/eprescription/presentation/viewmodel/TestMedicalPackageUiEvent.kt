/*
 * Lists the one-off UI events for the test and medical package screen: navigate, finish, clear
 * search.
 */
package com.quadevel.eprescription.presentation.viewmodel

sealed interface TestMedicalPackageUiEvent {
    data class NavigateToTestRecommendation(val consultationId: String) : TestMedicalPackageUiEvent

    data object Finish : TestMedicalPackageUiEvent

    data object ClearSearch : TestMedicalPackageUiEvent
}
