/*
 * Holds one notice's title, message and two date Strings, and is serializable.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class NoticeModel(
    val notice_title: String,
    val notice_msg: String,
    val notice_date: String,
    val insert_date: String
):Serializable
