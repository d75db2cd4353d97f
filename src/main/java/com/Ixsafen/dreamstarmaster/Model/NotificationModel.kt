/*
 * Holds a notification message and its insert date, both as Strings.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class NotificationModel(
    val msg: String,
    val insert_date: String
):Serializable
