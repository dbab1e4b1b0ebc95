/*
 * Carries five non-null config strings: plain, custom and three ad variants.
 */
package com.elrara.ahura.model

data class ConfigResponse(
    val config: String,
    val customConfig: String,
    val adsNormalConfig: String,
    val adsCustomConfig: String,
    val adsConfig:String
)
