/*
 * Every method is a POST whose path has no leading slash. Retrofit therefore resolves each path
 * against the base URL's own path, so with CommonUrl.BASE_URL each call goes to that URL plus its
 * name. Bodies are Gson JsonObject trees written by the Gson converter, and successful replies are
 * read back into JsonObject. Callers re-read these replies for fields such as status and msg. A
 * Call is single-use: enqueue or execute it once, and clone it to retry. Retrofit checks each
 * method's annotations when the method is first called, so a malformed entry fails at that point
 * rather than when the service is created.
 */
package com.krys.kotlinamritlife.NetworkCall

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The one Retrofit interface of the app's API server and of the UPI gateway: each call posts its JSON body to its own name. */
interface ApiList {
    /**
     * The path string, not the Kotlin name, decides the endpoint, so renaming a method leaves its
     * request unchanged and editing the string moves it.
     */
    @POST("apiV1Pay")
    fun apiV1Pay(@Body body: JsonObject): Call<JsonObject>

    @POST("apiaddmoneyviaupi")
    fun apiaddmoneyviaupi(@Body body: JsonObject): Call<JsonObject>

    @POST("apiadduseraddress")
    fun apiadduseraddress(@Body body: JsonObject): Call<JsonObject>

    @POST("apiadduserbankdetails")
    fun apiadduserbankdetails(@Body body: JsonObject): Call<JsonObject>

    @POST("apiadduserupidetails")
    fun apiadduserupidetails(@Body body: JsonObject): Call<JsonObject>

    @POST("apiadminbankdetails")
    fun apiadminbankdetails(@Body body: JsonObject): Call<JsonObject>

    @POST("apibidhistorydata")
    fun apibidhistorydata(@Body body: JsonObject): Call<JsonObject>

    @POST("apichangepassword")
    fun apichangepassword(@Body body: JsonObject): Call<JsonObject>

    @POST("apicheckgamesactiveinactive")
    fun apicheckgamesactiveinactive(@Body body: JsonObject): Call<JsonObject>

    @POST("apicheckgamestatus")
    fun apicheckgamestatus(@Body body: JsonObject): Call<JsonObject>

    @POST("apicheckreferid")
    fun apicheckreferid(@Body body: JsonObject): Call<JsonObject>

    @POST("apicheckreferral")
    fun apicheckreferral(@Body body: JsonObject): Call<JsonObject>

    @POST("apicheckstarlinegamestatus")
    fun apicheckstarlinegamestatus(@Body body: JsonObject): Call<JsonObject>

    @POST("apicheckuserfortransferamt")
    fun apicheckuserfortransferamt(@Body body: JsonObject): Call<JsonObject>

    /**
     * disawarbidhistory sends app_key, user_id, bid_from and bid_to. It reads status and msg, and
     * from each bid_data entry it reads game_name, pana, session, digits, closedigits, points,
     * bid_tx_id and bid_date.
     */
    @POST("apidisawarbidhistory")
    fun apidisawarbidhistory(@Body body: JsonObject): Call<JsonObject>

    @POST("apidisawarsubmitbid")
    fun apidisawarsubmitbid(@Body body: JsonObject): Call<JsonObject>

    @POST("apidiswargetgames")
    fun apidiswargetgames(@Body body: JsonObject): Call<JsonObject>

    @POST("apidiswargetrates")
    fun apidiswargetrates(@Body body: JsonObject): Call<JsonObject>

    @POST("apidiswarwinhistory")
    fun apidiswarwinhistory(@Body body: JsonObject): Call<JsonObject>

    @POST("apiforgetcheckmobile")
    fun apiforgetcheckmobile(@Body body: JsonObject): Call<JsonObject>

    @POST("apiforgotpassword")
    fun apiforgotpassword(@Body body: JsonObject): Call<JsonObject>

    @POST("apifundrequesthistory")
    fun apifundrequesthistory(@Body body: JsonObject): Call<JsonObject>

    @POST("apigamerates")
    fun apigamerates(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetchat")
    fun apigetchat(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetcurrentdate")
    fun apigetcurrentdate(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetdashboarddata")
    fun apigetdashboarddata(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetdepositlist")
    fun apigetdepositlist(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetdistrict")
    fun apigetdistrict(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetnotice")
    fun apigetnotice(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetnotification")
    fun apigetnotification(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetsliderimages")
    fun apigetsliderimages(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetstate")
    fun apigetstate(@Body body: JsonObject): Call<JsonObject>

    @POST("apigettipslist")
    fun apigettipslist(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetuseraddress")
    fun apigetuseraddress(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetuserpaymentdetails")
    fun apigetuserpaymentdetails(@Body body: JsonObject): Call<JsonObject>

    @POST("apihowtoplay")
    fun apihowtoplay(@Body body: JsonObject): Call<JsonObject>

    @POST("apilastfundrequestdetail")
    fun apilastfundrequestdetail(@Body body: JsonObject): Call<JsonObject>

    @POST("apiotpsent")
    fun apiotpsent(@Body body: JsonObject): Call<JsonObject>

    @POST("apiresendotp")
    fun apiresendotp(@Body body: JsonObject): Call<JsonObject>

    @POST("apisendchat")
    fun apisendchat(@Body body: JsonObject): Call<JsonObject>

    @POST("apistarlinebidhistorydata")
    fun apistarlinebidhistorydata(@Body body: JsonObject): Call<JsonObject>

    @POST("apistarlinegame")
    fun apistarlinegame(@Body body: JsonObject): Call<JsonObject>

    @POST("apistarlinegamerates")
    fun apistarlinegamerates(@Body body: JsonObject): Call<JsonObject>

    @POST("apistarlinesubmitbid")
    fun apistarlinesubmitbid(@Body body: JsonObject): Call<JsonObject>

    @POST("apistarlinewininghistorydata")
    fun apistarlinewininghistorydata(@Body body: JsonObject): Call<JsonObject>

    @POST("apisubmitbid")
    fun apisubmitbid(@Body body: JsonObject): Call<JsonObject>

    @POST("apisubmitcontactus")
    fun apisubmitcontactus(@Body body: JsonObject): Call<JsonObject>

    @POST("apiuserlogin")
    fun apiuserlogin(@Body body: JsonObject): Call<JsonObject>

    @POST("apiuserregister")
    fun apiuserregister(@Body body: JsonObject): Call<JsonObject>

    @POST("apiusertransferwalletbalance")
    fun apiusertransferwalletbalance(@Body body: JsonObject): Call<JsonObject>

    /**
     * Withdrawfund sends app_key and user_id, and reads status, msg, wallet_amt and hold_amt. On a
     * non-2xx reply body() is null, which is why callers check isSuccessful before calling
     * body()!!.
     */
    @POST("apiuserwalletbalance")
    fun apiuserwalletbalance(@Body body: JsonObject): Call<JsonObject>

    @POST("apiviewtipsdetails")
    fun apiviewtipsdetails(@Body body: JsonObject): Call<JsonObject>

    @POST("apiviewwallettransactionhistory")
    fun apiviewwallettransactionhistory(@Body body: JsonObject): Call<JsonObject>

    @POST("apiwallettransactionhistory")
    fun apiwallettransactionhistory(@Body body: JsonObject): Call<JsonObject>

    @POST("apiwininghistorydata")
    fun apiwininghistorydata(@Body body: JsonObject): Call<JsonObject>

    @POST("apiwithdrawrequest")
    fun apiwithdrawrequest(@Body body: JsonObject): Call<JsonObject>

    @POST("checklogin")
    fun checklogin(@Body body: JsonObject): Call<JsonObject>
}
