/*
 * Holds one wallet transaction as strings: amount, type, notes, status and insert date, with no
 * numeric parsing done here.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class TransactionModel(
    val transaction_id: String,
    val amount: String,
    val transaction_type: String,
    val transaction_note: String,
    val transfer_note: String,
    val amount_status: String,
    val insert_date: String
):Serializable
