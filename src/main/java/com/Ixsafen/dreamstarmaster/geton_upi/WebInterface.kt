/*
 * Callback that a payment bridge uses to tell its host that the payment completed.
 */
package com.Ixsafen.dreamstarmaster.geton_upi

interface WebInterface {
    fun onPaymentComplete()
}
