/*
 * Builds the assessment data layer by hand. The network API feeds a remote data source, and that
 * data source feeds the repository. The form groups DAO is taken from the database helper's
 * singleton instead.
 */
package com.quadevel.assessment

import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.assessment.assessmententity.AssessmentDatabaseHelper
import com.quadevel.assessment.assessmententity.FormGroupsDao
import com.quadevel.assessment.data.source.AssessmentDataRepository
import com.quadevel.assessment.data.source.AssessmentRemoteDataSource
import com.quadevel.assessment.domain.AssessmentRepository
import com.quadevel.assessment.network.service.AssessmentNetworkService

/**
 * Creates the assessment dependencies by hand.
 */
internal object Injection {

    internal fun provideAssessmentApi(): AssessmentNetworkService.AssessmentApi {
        return AssessmentNetworkService.api
    }

    fun provideRemoteDataSource(): AssessmentRemoteDataSource {
        // Each call builds a new data source with its own ErrorInterpreter.
        return AssessmentRemoteDataSource(ErrorInterpreter(), provideAssessmentApi())
    }

    fun provideAssessmentRepository(): AssessmentRepository {
        return AssessmentDataRepository(provideRemoteDataSource())
    }

    fun getFormGroupsDao(): FormGroupsDao? {
        // Returns null when either the helper instance or its database is null.
        return AssessmentDatabaseHelper.instance?.assessmentDatabase?.formGroupsDao()
    }
}
