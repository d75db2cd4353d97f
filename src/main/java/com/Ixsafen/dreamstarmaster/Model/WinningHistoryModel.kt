/*
 * Holds one winning entry as strings: amount, type, note, status, request number and win date.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class WinningHistoryModel(
    val amount: String,
    val transaction_type: String,
    val transaction_note: String,
    val amount_status: String,
    val tx_request_number: String,
    val wining_date: String
):Serializable
