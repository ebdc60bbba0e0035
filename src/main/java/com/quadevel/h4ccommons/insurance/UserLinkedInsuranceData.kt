/*
 * Groups a linked insurance record: provider, policy, member and registrant identifiers, status
 * values, dates kept as strings, and plan and benefit codes. Every field is private and the class
 * has no accessors. entityId is late-initialised and throws if read before being set, while every
 * other field starts null except areDependentsAvailableForLinking, which starts false.
 */
package com.quadevel.h4ccommons.insurance

class UserLinkedInsuranceData {
    private lateinit var entityId:String
    private var providerId:String? = null
    private var providerName: String? = null
    private var policyExternalId: String? = null
    private var policyNumber: String? = null
    private var isActive: Boolean? = null
    private var businessType:String? = null
    private var memberExternalId: String? = null
    private var memberId: String? = null
    private var memberLinkExternalId: String? = null
    private var memberECardNumber: String? = null
    private var registrantName: String? = null
    private var registrantDateOfBirth: String? = null
    private var policyBlacklisted: Int? = null
    private var policySuspended: Int? = null
    private var areDependentsAvailableForLinking: Boolean = false
    private var reimbursementEligibility: Int? = null
    private var pendingReimbursementClaim: Int? = null
    private var policyEndDate: String? = null
    private var policyStartDate:String? = null
    private var planCodes: ArrayList<String>? = null
    private var benefitCodes:List<String>? = null
}
