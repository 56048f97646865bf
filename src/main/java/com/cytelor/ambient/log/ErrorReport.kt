/*
 * Holds one error's details with device, OS and app versions and a timestamp; screen and extra
 * data are optional.
 */
package com.cytelor.ambient.log

data class ErrorReport(
    val errorHash: String,
    val errorType: String,
    val errorMessage: String,
    val stackTracePreview: String,
    val deviceModel: String,
    val osVersion: String,
    val appVersion: String,
    val timestamp: Long,
    val screen: String? = null,
    val additionalData: Map<String, String> = emptyMap(),
)
