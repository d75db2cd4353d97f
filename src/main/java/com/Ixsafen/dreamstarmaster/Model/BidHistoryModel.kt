/*
 * Carries one placed bid's fields as strings, including open and close digits, and is
 * Serializable.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class BidHistoryModel(
    val game_name: String,
    val pana: String,
    val session: String,
    val digits: String,
    val closedigits: String,
    val points: String,
    val bid_tx_id: String,
    val bid_date: String
):Serializable
