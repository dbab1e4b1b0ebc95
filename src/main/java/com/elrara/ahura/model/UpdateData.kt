/*
 * Describes an available update; only type is mutable, and inAppOptionalUpdate alone may be null.
 */
package com.elrara.ahura.model

data class UpdateData(
    var type: String,
    val version: Int,
    val appUrl: String,
    val optionalUpdate: Boolean,
    val message: String,
    val inAppUpdate: Boolean = false,
    val nativeUpdate:Boolean = true,
    val inAppOptionalUpdate: Boolean? = null
)
