/*
 * Joins winning fields (amount, type, note, status, request number, date) with bid fields (game,
 * pana, session, digits, closedigits) in one Serializable record.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class disawarwinhistoryModel(
    val amount: String,
    val transaction_type: String,
    val transaction_note: String,
    val amount_status: String,
    val tx_request_number: String,
    val wining_date: String,
    val game_name: String,
    val pana: String,
    val session: String,
    val digits: String,
    val closedigits: String
):Serializable
