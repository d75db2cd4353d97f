/*
 * Shared network helpers: the fixed app key that every request body carries, a lazily built
 * Retrofit service for the current base URL, and the connectivity check each screen runs before a
 * call.
 */
package com.Ixsafen.dreamstarmaster.networkcall

import android.content.Context
import android.net.ConnectivityManager
import com.krys.kotlinamritlife.NetworkCall.ApiList
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AppUtils {
    @JvmField
    val apiKey = "YOUR_APP_KEY"

    private var retrofit: Retrofit? = null

    /** The API server's calls, built on CommonUrl.BASE_URL (again whenever that setting changes). */
    val service: ApiList
        @JvmName("service") get() {
            // The client is rebuilt only when BASE_URL differs from the built client's base URL,
            // so tests can point it elsewhere between calls.
            if (retrofit?.baseUrl()?.toString() != CommonUrl.BASE_URL) {
                retrofit = Retrofit.Builder().baseUrl(CommonUrl.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create()).build()
            }
            // A new service proxy is created on every access; only the Retrofit instance is kept.
            return retrofit!!.create(ApiList::class.java)
        }

    @JvmStatic
    fun getApiKey(): String = apiKey

    @JvmStatic
    fun getService(): ApiList = service

    @JvmStatic
    fun isNetworkAvalilable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Having no active network counts as offline.
        return connectivityManager.activeNetworkInfo?.isConnected ?: false
    }
}
