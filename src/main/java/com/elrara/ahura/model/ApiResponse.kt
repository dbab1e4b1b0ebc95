/*
 * Immutable holder for one server reply; only tier may be null.
 */
package com.elrara.ahura.model

data class ApiResponse(
    val config: String,
    val personalMessage: String,
    val supportUrl: String,
    val stopTime:Int,
    val settings: Settings,
    val tier: String? = null
)
