package com.elrara.ahura.dto

/**
 * A subscription the servers were imported from.
 */
data class SubscriptionItem(
    var remarks: String = "",
    var url: String = "",
    val addedTime: Long = System.currentTimeMillis()
)
