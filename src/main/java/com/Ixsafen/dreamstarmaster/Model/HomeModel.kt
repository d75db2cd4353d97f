/*
 * Holds one game's name, open and close times, results, message and chart URL, all as unparsed
 * Strings.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class HomeModel(
    val game_id: String,
    val game_name: String,
    val open_time: String,
    val close_time: String,
    val msg: String,
    val msg_status: String,
    val open_result: String,
    val close_result: String,
    val game_chart_url: String
):Serializable
