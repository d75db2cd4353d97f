/*
 * Creates the ApiList service from the shared Retrofit that GetOnUpiClient builds.
 */
@file:JvmName("GetOnUpiClientKt")

package com.Ixsafen.dreamstarmaster.geton_upi

import com.krys.kotlinamritlife.NetworkCall.ApiList

fun getOnApiInterface(): ApiList {

    return GetOnUpiClient.getOnUpiClient!!.create(ApiList::class.java)
}
