/*
 * Holds one referral entry: the referred user's name and the insert date, both strings.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class ReferralModel(
    val user_name: String,
    val insert_date: String
):Serializable
