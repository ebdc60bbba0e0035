/*
 * Keeps a per-consultation lab referral cart in a local DAO and exposes it through LiveData. Each
 * add or remove runs on Dispatchers.IO in viewModelScope. Adds first check for an existing row.
 * After writing, each add or remove calls loadEntities, which re-reads the consultation's rows and
 * posts them to labReferralEntity. fetchAllPackages fills localTests and localPackages.
 * getPackageAndTestNames and existsInCart query the DAO on the caller's thread.
 * saveLabReferralNotes builds its payload from the last posted entity list, so it needs a prior
 * load.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.usecase.UCAddEditLabTestReferralNotes
import com.quadevel.eprescription.presentation.compose.lab.referral.model.PackageDomain
import com.quadevel.eprescription.presentation.compose.lab.referral.model.TestDomain
import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.PackageDetails
import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.TestListApiModel
import com.quadevel.eprescription.presentation.compose.lab.referral.room.LabReferralDao
import com.quadevel.eprescription.presentation.compose.lab.referral.room.LabReferralEntity
import com.quadevel.eprescription.presentation.compose.lab.referral.room.toPackageModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LabReferralMainViewModel(application: Application) :
    ViewModel() {

    /**
     * Obtained once at construction; every method reads and writes through this one DAO.
     */
    private val labReferralDao: LabReferralDao = Injection.provideLabReferralDao(application)
    /**
     * Kept nullable and invoked with ?., so saveLabReferralNotes does nothing while this is null.
     */
    private var ucAddEditLabTestReferralNotes: UCAddEditLabTestReferralNotes? = null

    init {
        ucAddEditLabTestReferralNotes = Injection.provideAddEditLabTestReferralNotes(application.applicationContext)
    }

    private val _labReferralEntity =
        MutableLiveData<List<LabReferralEntity>>()
    /**
     * fetchByConsultationId returns this same instance for every consultation, so observers see
     * whichever consultation was loaded last.
     */
    val labReferralEntity: LiveData<List<LabReferralEntity>> = _labReferralEntity

    private val _localPackages =
        MutableLiveData<List<String>>()
    val localPackages: LiveData<List<String>> = _localPackages

    private val _localTests =
        MutableLiveData<List<String>>()
    val localTests: LiveData<List<String>> = _localTests

    /**
     * Always called from IO coroutines, so it uses postValue rather than setValue. If several
     * posts land before the main thread dispatches, observers receive only the latest list.
     */
    private fun loadEntities(consultationId: String) {
        val newList = labReferralDao.fetchReferrals(consultationId).toList()
        _labReferralEntity.postValue(newList)
    }

    fun addTest(consultationId: String, testDomain: TestDomain, isRecommended: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val test = testDomain.test
            // The duplicate check is keyed on the test's externalId as a string. When
            // testDomain.test is null, test?.externalId.toString() yields the string "null", which
            // is used both as the lookup key and as the stored ivTestId.
            val isInCart = labReferralDao.fetchTest(consultationId, test?.externalId.toString())
            // If the row already exists, nothing is inserted, but the list is still reloaded. A
            // repeated add therefore only refreshes observers.
            if (isInCart == null) {
                labReferralDao.insertReferrals(
                    LabReferralEntity(
                        consultationId = consultationId,
                        packageSnapshotId = testDomain.snapshotId,
                        packageId = testDomain.externalId,
                        testName = testDomain.title,
                        slug = testDomain.slug,
                        ivTestId = testDomain.test?.externalId.toString(),
                        testSnapshotId = testDomain.test?.latestSnapshotId,
                        isTest = true,
                        isRecommended = isRecommended,
                        slaUnit = testDomain.slaUnit,
                        slaValue = testDomain.slaValue
                    )
                )
            }
            // This runs in the same coroutine after the insert, so the reloaded list already
            // contains the new row.
            loadEntities(consultationId)
        }
    }

    /**
     * The delete key is built with the same toString form that addTest stores in ivTestId, so a
     * row added there is matched here.
     */
    fun removeTestDomain(consultationId: String, testDomain: TestDomain) {
        viewModelScope.launch(Dispatchers.IO) {
            labReferralDao.deleteTest(
                consultationId,
                testDomain.test?.externalId.toString()
            )
            loadEntities(consultationId)
        }
    }

    /**
     * Takes the stored test id directly, e.g. an id read back from labReferralEntity.
     */
    fun removeTestById(consultationId: String, testId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            labReferralDao.deleteTest(consultationId, testId)
            loadEntities(consultationId)
        }
    }

    fun addPackageDetails(
        consultationId: String,
        newPackage: PackageDetails,
        isRecommended: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Packages are deduplicated per consultation on the package externalId string. An
            // existing package is left unchanged, including its isRecommended flag.
            val data = labReferralDao.fetchPackage(consultationId, newPackage.externalId.toString())
            if (data == null) {
                labReferralDao.insertReferrals(
                    LabReferralEntity(
                        consultationId = consultationId,
                        packageSnapshotId = newPackage.latestSnapshotId,
                        packageId = newPackage.externalId.toString(),
                        packageName = newPackage.packageDetail?.name,
                        testCount = newPackage.testsCount,
                        testIds = newPackage.tests?.joinToString(",") { it.externalId ?: "" },
                        testSnapshotIds = newPackage.tests?.joinToString(",") { it.testSnapshotId ?: "" },
                        slug = newPackage.slug,
                        isTest = false,
                        isRecommended = isRecommended,
                        slaUnit = newPackage.slaUnit,
                        slaValue = newPackage.slaValue,
                    )
                )
            }
            loadEntities(consultationId)
        }
    }

    /**
     * Same flow as addPackageDetails, but PackageDomain already carries joined testIds and
     * testSnapshotIds, which are stored as given.
     */
    fun addPackage(
        consultationId: String,
        newPackage: PackageDomain,
        isRecommended: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = labReferralDao.fetchPackage(consultationId, newPackage.externalId.toString())
            if (data == null) {
                labReferralDao.insertReferrals(
                    LabReferralEntity(
                        consultationId = consultationId,
                        packageSnapshotId = newPackage.snapshotId,
                        testSnapshotIds = newPackage.testSnapshotIds,
                        packageId = newPackage.externalId.toString(),
                        packageName = newPackage.packageDetail?.name,
                        testCount = newPackage.testsCount,
                        testIds = newPackage.testIds,
                        slug = newPackage.slug,
                        isTest = false,
                        isRecommended = isRecommended,
                        slaUnit = newPackage.slaUnit,
                        slaValue = newPackage.slaValue,
                    )
                )
            }
            loadEntities(consultationId)
        }
    }

    /**
     * Stores a single test as a test row that takes its display name, slug, SLA and package ids
     * from the enclosing package. Deduplication uses the test id, as in addTest.
     */
    fun addTestWithPackage(
        consultationId: String,
        test: TestListApiModel?,
        newPackage: PackageDetails?,
        isRecommended: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = labReferralDao.fetchTest(consultationId, test?.externalId.toString())
            if (data == null) {
                labReferralDao.insertReferrals(
                    LabReferralEntity(
                        consultationId = consultationId,
                        packageSnapshotId = newPackage?.latestSnapshotId,
                        testSnapshotId = test?.testSnapshotId,
                        slug = newPackage?.slug,
                        ivTestId = test?.externalId,
                        packageId = newPackage?.externalId,
                        testName = newPackage?.packageDetail?.name,
                        slaUnit = newPackage?.slaUnit,
                        slaValue = newPackage?.slaValue,
                        isTest = true,
                        isRecommended = isRecommended
                    )
                )
            }
            loadEntities(consultationId)
        }
    }

    /**
     * Does not call loadEntities, so labReferralEntity keeps the old rows until a later load posts
     * again.
     */
    fun deleteConsultationCart(consultationId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            labReferralDao.deleteByConsultationId(consultationId)
        }
    }

    fun removePackage(consultationId: String, newPackage: PackageDomain) {
        viewModelScope.launch(Dispatchers.IO) {
            // Deletes by package externalId string, the same key addPackage and addPackageDetails
            // store in packageId.
            labReferralDao.deletePackage(
                consultationId,
                newPackage.externalId.toString()
            )
            loadEntities(consultationId)
        }
    }

    fun removePackageById(consultationId: String, deletedItem: String) {
        viewModelScope.launch(Dispatchers.IO) {
            labReferralDao.deletePackage(consultationId, deletedItem)
            loadEntities(consultationId)
        }
    }

    fun fetchAllPackages(consultationId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Tests are posted first: the screen's packages observer reads the tests list.
            val tests = labReferralDao.fetchAllTests(consultationId)
            // Null rows map to "", so the list size equals the row count. The values are the
            // packageId column of test rows.
            _localTests.postValue(tests.map { it?.packageId ?: "" })
            val packages = labReferralDao.fetchAllPackages(consultationId)
            _localPackages.postValue(packages.map { it?.packageId ?: "" })
        }
    }

    /**
     * Runs the DAO on the calling thread. first holds packageId values of package rows, second
     * holds packageId values of test rows, with null rows mapped to "".
     */
    fun getPackageAndTestNames(consultationId: String): Pair<List<String>, List<String>> {
        val packagesList = labReferralDao.fetchAllPackages(consultationId)
        val testsList = labReferralDao.fetchAllTests(consultationId)
        return Pair(packagesList.map { it?.packageId ?: "" }, testsList.map { it?.packageId ?: "" })
    }

    /**
     * Starts an asynchronous load and returns immediately. The returned LiveData may still hold
     * the previous value until the post is delivered.
     */
    fun fetchByConsultationId(consultationId: String): LiveData<List<LabReferralEntity>> {
        viewModelScope.launch(Dispatchers.IO) {
            loadEntities(consultationId)
        }
        return labReferralEntity
    }

    fun existsInCart(
        consultationId: String,
        packageId: String?,
        testId: String?,
        isTest: Boolean
    ): Boolean {
        // Synchronous DAO query on the caller's thread; isTest selects which row kind must match.
        return labReferralDao.existsTest(consultationId, testId, packageId, isTest)
    }

    fun saveLabReferralNotes(
        patientId: String?,
        consultationId: String?,
        labReferralNotes: String
    ) {
        // Reads the in-memory value, not the DAO. Before any load this is null, so packages is
        // sent as null. A post still pending is not yet visible here.
        val packages = _labReferralEntity.value
            ?.map { it.toPackageModel() }

        val packageInfo = LabTestReferralInfo(
            consultationId,
            labReferralNotes = labReferralNotes,
            packages = packages
        )
        // A null patientId is passed on as an empty string.
        ucAddEditLabTestReferralNotes?.saveLabTestReferralInfo(patientId ?: "", packageInfo)
    }
}
