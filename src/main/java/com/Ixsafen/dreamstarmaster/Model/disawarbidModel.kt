/*
 * bidtype and date are fixed at construction, while session, digits, digitsclose and points stay
 * mutable.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class disawarbidModel(
    val bidtype: String,
    val date: String,
    var session: String,
    var digits: String,
    var digitsclose: String,
    var points: String
):Serializable
