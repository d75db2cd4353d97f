/*
 * Builds a ProgressDialog with a wait message that back cannot dismiss, shows it immediately and
 * returns it to the caller.
 */
package com.Ixsafen.bitcoin.Utitly

import android.app.ProgressDialog
import android.content.Context

object Progressbar {
    @JvmStatic
    fun progressDialog(context: Context): ProgressDialog {
        val dialog = ProgressDialog(context)
        dialog.setMessage("Please wait...")
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
}
