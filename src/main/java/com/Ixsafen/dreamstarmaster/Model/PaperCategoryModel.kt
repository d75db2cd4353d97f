/*
 * Has the same id, name and icon fields as a category, plus an insert date string.
 */
package com.Ixsafen.dreamstarmaster.Model

import java.io.Serializable

data class PaperCategoryModel(
    val category_id: String,
    val category_name: String,
    val category_icon: String,
    val insert_date: String
):Serializable
