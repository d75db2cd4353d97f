/*
 * Receives the payment result from the page's JavaScript and posts it to the server, together with
 * the amount and user id given at construction. paymentResponse forwards both transaction ids to
 * apiaddmoneyviaupi, which sends the request asynchronously and shows the server's reply as a
 * toast. Only a 2xx reply whose status reads true triggers WebInterface.onPaymentComplete.
 */
package com.Ixsafen.dreamstarmaster.geton_upi

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.gson.JsonObject
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class WebviewInterface(
    private val context: Context,
    private val amount: String,
    private val userId: String,
    private val webViewInterface: WebInterface
    ) {

    @JavascriptInterface
    fun errorResponse(
    ) {
    }
    /**
     * Page JavaScript calls this as Interface.paymentResponse; JavascriptInterface methods run on
     * a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    fun paymentResponse(
        client_txn_id: String,
        txn_id: String
    ) {

        Log.i("TAG", client_txn_id)
        Log.i("TAG", txn_id)
        // The order matters here: txn_id is sent as the transaction id, and client_txn_id becomes
        // txn_ref in the request.
        apiaddmoneyviaupi(amount,userId,txn_id,client_txn_id)
    }

    private fun apiaddmoneyviaupi(
        requestamount: String,
        userId: String,
        txnId: String,
        clientTxnId: String
    ) {
        // Without connectivity nothing is sent, and only a toast is shown.
        if (AppUtils.isNetworkAvalilable(context)) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userId)
            jsonObject.addProperty("amount", requestamount)
            jsonObject.addProperty("txn_id", txnId)
            jsonObject.addProperty("txn_ref", clientTxnId)
            // The same amount string fills both amount and request_amount; the flag fields below
            // have the same fixed values on every request.
            jsonObject.addProperty("request_amount", requestamount)

            jsonObject.addProperty("upigpay", "0")
            jsonObject.addProperty("upiphonepe", "0")
            jsonObject.addProperty("otherupi", "0")
            jsonObject.addProperty("get_upi_app_key", "1")

            // calling post and enqueue is finding response from api
            AppUtils.getService().apiaddmoneyviaupi(jsonObject).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    Log.e("UPIresponse", response.toString())
                    if (response.isSuccessful) {
                        // The body is parsed again with org.json so that status can be read as a
                        // string, and a JSON boolean true also reads as "true". For example,
                        // {"status":true,"message":"Done"} shows Done and closes the activity,
                        // while any other status shows the message and leaves the page open.
                        val status: String = JSONObject(response.body()!!.toString()).getString("status")
                        if (status.equals("true")) {
                            Toast.makeText(
                                context,
                                response.body()!!.get("message").asString,
                                Toast.LENGTH_SHORT
                            ).show()
                            webViewInterface.onPaymentComplete()
                        } else {
                            Toast.makeText(
                                context,
                                response.body()!!["message"].asString,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // Non-2xx replies never reach onPaymentComplete; a 500 gets its own
                        // message and every other code gets the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(context,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                context,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Covers transport failures and bodies the Gson converter cannot parse; in both
                // cases the activity stays open.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    Toast.makeText(context,
                        "Something went wrong.... Try again later.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        } else {
            Toast.makeText(context,"No Internet Connection.", Toast.LENGTH_SHORT).show()
        }
    }
}
