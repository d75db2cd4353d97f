/*
 * Holds one support chat entry as five plain Strings, and is serializable.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class ChatMessage(
    val support_id: String,
    val reply: String,
    val file: String,
    val insert_date: String,
    val reply_type: String
):Serializable
