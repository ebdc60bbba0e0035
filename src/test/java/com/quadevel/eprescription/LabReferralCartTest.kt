/*
 * Works on the lab-referral view models directly, with no screens. The package search and the
 * package detail view models share one repository built from the app context and read the stub lab
 * catalogue. The cart view model, built by its factory from the app, stores added packages for a
 * consultation id. The cart's stored list and its package and test id lists are read back through
 * LiveData once they have been filled. Every wait polls with awaitMain.
 */
package com.quadevel.eprescription

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabReferralMainViewModel
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabReferralViewModelFactory
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.PackageListViewModel
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.PackageViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Lab referral, building the cart: the package search and the package detail come from the lab
 * catalogue through the app's network client; a package put in the cart is kept (Room) for the
 * consultation, once however often it is added.
 */
@RunWith(AndroidJUnit4::class)
class LabReferralCartTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    @Test
    fun aSearchedPackageGoesIntoTheConsultationsCartOnce() {
        // One repository serves both the search and the detail view model.
        val repository = Injection.provideRecommendationRepositoryWithContext(app)
        val search = PackageListViewModel(repository)
        // Search for "blood"; the result arrives asynchronously.
        search.fetchPackages(1, "blood", "")
        EprescriptionTestSetup.awaitMain { search.packageListResult.value?.data != null }
        // Each !! fails the test if that part of the result is missing.
        val found = search.packageListResult.value!!.data!!.packages!!
        // Tests (is_test) are searched on their own tab.
        assertEquals(listOf("pkg-1"), found.map { it.externalId })

        val detail = PackageViewModel(repository)
        // The detail is looked up by the external id found in the search.
        detail.loadPackageDetail("pkg-1")
        EprescriptionTestSetup.awaitMain { detail.packageDetailResponse.value?.data != null }
        assertEquals("Complete Blood Count", detail.packageDetailResponse.value!!.data!!.packageDetail?.name)

        val cart = LabReferralViewModelFactory(app).create(LabReferralMainViewModel::class.java)
        // The .single() fails the test unless the search found exactly one package.
        cart.addPackage("c-1", found.single(), isRecommended = false)
        EprescriptionTestSetup.awaitMain { cart.labReferralEntity.value?.isNotEmpty() == true }
        // Adding it again writes nothing.
        val afterFirstAdd = cart.labReferralEntity.value
        cart.addPackage("c-1", found.single(), isRecommended = false)
        // Waits for a new list object, meaning the second add has been processed; its content must
        // still be the single package.
        EprescriptionTestSetup.awaitMain { cart.labReferralEntity.value !== afterFirstAdd }
        assertEquals(listOf("pkg-1" to "Complete Blood Count"), cart.labReferralEntity.value!!.map { it.packageId to it.packageName })
    }

    @Test
    fun aPackageInTheCartIsListedWithThePackages() {
        val search = PackageListViewModel(Injection.provideRecommendationRepositoryWithContext(app))
        search.fetchPackages(1, "blood", "")
        EprescriptionTestSetup.awaitMain { search.packageListResult.value?.data != null }
        val cart = LabReferralViewModelFactory(app).create(LabReferralMainViewModel::class.java)
        // Same setup as the first test: one searched package added to "c-1".
        cart.addPackage("c-1", search.packageListResult.value!!.data!!.packages!!.single(), isRecommended = false)
        EprescriptionTestSetup.awaitMain { cart.labReferralEntity.value?.isNotEmpty() == true }

        // The browse tabs mark what is in the cart from these lists.
        cart.fetchAllPackages("c-1")
        // Both lists are filled separately, so the test waits for both.
        EprescriptionTestSetup.awaitMain { cart.localPackages.value != null && cart.localTests.value != null }
        assertEquals(listOf("pkg-1"), cart.localPackages.value)
        // Only a package was added, so the test list is empty.
        assertEquals(emptyList<String>(), cart.localTests.value)
    }
}
