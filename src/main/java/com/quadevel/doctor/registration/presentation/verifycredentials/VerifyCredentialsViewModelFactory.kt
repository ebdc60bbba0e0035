/*
 * Builds the credential-verification view model and hands it a credentials repository,
 * registration preferences and a content resolver. The companion create method builds all three
 * from the application context, so the factory keeps no activity context alive. create(modelClass)
 * then passes the three to the view model.
 */
package com.quadevel.doctor.registration.presentation.verifycredentials

import android.content.ContentResolver
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.doctor.registration.data.local.RegistrationPreferences
import com.quadevel.doctor.registration.data.repository.CredentialsRepositoryImpl
import com.quadevel.doctor.registration.domain.repository.CredentialsRepository

internal class VerifyCredentialsViewModelFactory(
    private val credentialsRepository: CredentialsRepository,
    private val prefs: RegistrationPreferences,
    private val contentResolver: ContentResolver
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of VerifyCredentialsViewModel,
        // such as ViewModel itself.
        if (modelClass.isAssignableFrom(VerifyCredentialsViewModel::class.java)) {
            return VerifyCredentialsViewModel(
                credentialsRepository = credentialsRepository,
                prefs = prefs,
                contentResolver = contentResolver
            ) as T
        }
        // Any other class is rejected rather than built with these dependencies.
        throw IllegalArgumentException("Unknown ViewModel class ${modelClass.name}")
    }

    companion object {
        fun create(context: Context): VerifyCredentialsViewModelFactory {
            return VerifyCredentialsViewModelFactory(
                credentialsRepository = CredentialsRepositoryImpl(
                    context.applicationContext.contentResolver
                ),
                prefs = RegistrationPreferences(context.applicationContext),
                contentResolver = context.applicationContext.contentResolver
            )
        }
    }
}
