/*
 * Holds one game's open and close results and times; msgStatus is the only Int field, and
 * everything else is a string.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class ResultGalidesawar(
    val closeResult: String,
    val closeTime: String,
    val gameId: String,
    val gameName: String,
    val gameNameHindi: String,
    val msg: String,
    val msgStatus: Int,
    val openResult: String,
    val openTime: String,
    val openTimeSort: String
):Serializable
