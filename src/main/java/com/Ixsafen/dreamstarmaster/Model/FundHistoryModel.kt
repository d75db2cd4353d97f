/*
 * Holds one fund request record, and keeps amount, status and date as Strings that callers must
 * parse.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class FundHistoryModel(
    val fund_request_id: String,
    val request_amount: String,
    val request_number: String,
    val request_status: String,
    val fund_payment_receipt: String,
    val insert_date: String
):Serializable
