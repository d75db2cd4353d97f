/*
 * Holds one question's id and title as strings, and is Serializable.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class QuestionModel(
    val ques_id: String,
    val ques_title: String
):Serializable
