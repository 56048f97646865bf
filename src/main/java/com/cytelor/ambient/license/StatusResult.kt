/*
 * Holds license status, plan, issue and expiry times, plus a separate trial status and expiry.
 */
package com.cytelor.ambient.license

data class StatusResult(
    val deviceId: String?,
    val licenseStatus: String,
    val plan: String?,
    val issuedAt: Long,
    val expireAt: Long,
    val trialStatus: String,
    val trialExpireAt: Long
)
