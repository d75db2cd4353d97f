/*
 * Holds one add-funds request record as plain strings, and is Serializable so it can travel in an
 * Intent or Bundle.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class AddfundsModel(
    val id: String,
    val user_id: String,
    val amount: String,
    val tx_request_number: String,
    val txn_id: String,
    val txn_ref: String,
    val insert_date: String,
    val fund_status: String,
    val deposit_type: String,
    val reject_remark: String
):Serializable
