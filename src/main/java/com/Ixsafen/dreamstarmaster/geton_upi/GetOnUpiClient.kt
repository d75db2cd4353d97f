/*
 * Provides one shared Retrofit instance for the payment service, plus a connectivity check. The
 * companion object lazily builds that Retrofit on top of a single OkHttpClient with a logging
 * interceptor, and callers reach it through the getOnUpiClient property.
 */
package com.Ixsafen.dreamstarmaster.geton_upi

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GetOnUpiClient {

    companion object {
        private var retrofit: Retrofit? = null

        /**
         * Read only when the Retrofit instance is first built, so changing it after the first
         * getOnUpiClient access does not affect later calls.
         */
        @JvmStatic
        var BASE_URL = "https://getonupi.com/"


        private val interceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }

        /**
         * Every call shares this client; pingInterval sends keep-alive pings every three seconds
         * on HTTP/2 and web socket connections.
         */
        private val client = OkHttpClient.Builder()
            .pingInterval(3, TimeUnit.SECONDS)
            .apply { addInterceptor(interceptor) }
            .build()

        @SuppressLint("ObsoleteSdkInt")
        fun isNetworkConnect(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // From API 23 the active network's capabilities are checked for internet access, and
            // older versions fall back to NetworkInfo.isConnected. Both paths return false when
            // there is no active network.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val capabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    ?: false
            } else {
                val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
                return activeNetwork?.isConnected ?: false
            }
        }

        // Built once and reused for later calls
        val getOnUpiClient: Retrofit?
            get() {
                if (retrofit == null) {
                    retrofit = Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                }

                return retrofit
            }
    }
}
