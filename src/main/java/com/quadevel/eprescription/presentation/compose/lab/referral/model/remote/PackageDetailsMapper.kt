/*
 * Converts the network package-detail models into their domain counterparts. The public extension
 * toPackageDetails is the only entry point. It copies the top-level fields and hands each nested
 * object or list element to a private helper, which copies fields one to one without changing any
 * value. Nulls pass through rather than being replaced with defaults, so a missing list stays null
 * instead of becoming empty.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model.remote

import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.PackageAttribute
import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.PackageDetail
import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.PackageDetails
import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.TestDetailApiModel
import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.TestListApiModel
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.PackageAttributeApi
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.PackageDetailApi
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.PackageDetailsApi
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.TestDetailApiModelApi
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.TestListApiModelApi

object PackageDetailsMapper {
    /**
     * Copies all nine attribute fields unchanged; it accepts only a non-null attribute, so the
     * caller drops into it only for present entries.
     */
    private fun toPackageAttribute(api: PackageAttributeApi): PackageAttribute = PackageAttribute(
        attributeKey = api.attributeKey,
        attributeValue = api.attributeValue,
        createdAt = api.createdAt,
        createdBy = api.createdBy,
        display = api.display,
        id = api.id,
        language = api.language,
        updatedAt = api.updatedAt,
        updatedBy = api.updatedBy,
    )

    /**
     * Copies the same ten fields as toTestDetail, but produces the package's own detail type.
     */
    private fun toPackageDetail(api: PackageDetailApi): PackageDetail = PackageDetail(
        createdAt = api.createdAt,
        createdBy = api.createdBy,
        description = api.description,
        id = api.id,
        language = api.language,
        name = api.name,
        preparation = api.preparation,
        testSample = api.testSample,
        updatedAt = api.updatedAt,
        updatedBy = api.updatedBy,
    )

    /**
     * Used only from toTestList, for the test_detail object nested in each test.
     */
    private fun toTestDetail(api: TestDetailApiModelApi): TestDetailApiModel = TestDetailApiModel(
        createdAt = api.createdAt,
        createdBy = api.createdBy,
        description = api.description,
        id = api.id,
        language = api.language,
        name = api.name,
        preparation = api.preparation,
        testSample = api.testSample,
        updatedAt = api.updatedAt,
        updatedBy = api.updatedBy,
    )

    /**
     * Nested details are mapped only when present. The wire name "latest_snapshot_id" ends up in
     * testSnapshotId.
     */
    private fun toTestList(api: TestListApiModelApi): TestListApiModel = TestListApiModel(
        createdAt = api.createdAt,
        createdBy = api.createdBy,
        externalId = api.externalId,
        id = api.id,
        metaKeywords = api.metaKeywords,
        status = api.status,
        testDetails = api.testDetails?.let { toTestDetail(it) },
        updatedAt = api.updatedAt,
        updatedBy = api.updatedBy,
        testSnapshotId = api.snapshotId,
    )

    /**
     * Because this extension is declared inside the object, callers import it from
     * PackageDetailsMapper or call it within with(PackageDetailsMapper). Null entries in
     * packageAttributes are kept in place, so a list like [a, null] maps to [A, null] with the
     * same size and order. Elements of tests are passed straight to toTestList.
     */
    fun PackageDetailsApi.toPackageDetails(): PackageDetails = PackageDetails(
        externalId = externalId,
        packageAttributes = packageAttributes?.map { it?.let { toPackageAttribute(it) } },
        packageDetail = packageDetail?.let { toPackageDetail(it) },
        slug = slug,
        tests = tests?.map { toTestList(it) },
        testsCount = testsCount,
        latestSnapshotId = latestSnapshotId,
        slaUnit = slaUnit,
        slaValue = slaValue,
        isTest = isTest,
        inventoryType = inventoryType,
    )
}
