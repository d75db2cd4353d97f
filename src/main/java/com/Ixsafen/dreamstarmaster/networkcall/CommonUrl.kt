/*
 * Holds the changeable base URL that every Retrofit client here uses, and builds an IGoogleApi
 * client on it. Changing BASE_URL affects AppUtils.service on its next access.
 */
package com.Ixsafen.dreamstarmaster.networkcall

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object CommonUrl {
    /** The app's API server: the stand-in on this machine (stubs/server); tests point it at their own port. */
    @JvmStatic
    var BASE_URL = "http://127.0.0.1:8080/"

    @JvmStatic
    fun getGoogleApi(): IGoogleApi = Retrofit.Builder().baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create()).build().create(IGoogleApi::class.java)
}
