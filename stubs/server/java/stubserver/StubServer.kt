// Stand-in for the app's API server and its UPI gateway (neither can be had here); see StubServer below.
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64

/**
 * The stand-in for the app's API server and its UPI gateway: POST /<ApiList method> with a JSON body answers JSON
 * computed from [state]; GET /pay/<order> is the gateway's page, GET *.png a tiny image, any other GET a small page
 * (charts, links). Nothing is ever paid or credited by the stand-in itself: only [markPaid], which tests call.
 */
object StubServer {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
    private var server: HttpServer? = null
    private var base = "http://127.0.0.1:8080"

    /** The in-memory data; replaced by [reset] (and by [start]). */
    lateinit var state: State
        private set

    /** Starts serving on [port] (0 = any free port) with a fresh seed; returns the bound port. */
    fun start(port: Int): Int {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex -> synchronized(this) { handle(ex) } }
        s.start()
        server = s
        base = "http://127.0.0.1:" + s.address.port
        reset()
        return s.address.port
    }

    /** Reloads the seed, dropping everything the calls stored. */
    @Synchronized
    fun reset() {
        val text = javaClass.getResourceAsStream("/seed.json")!!.bufferedReader(Charsets.UTF_8).readText()
        state = State(text.replace("{base}", base))
    }

    /**
     * Settles a payment as a test decides: a gateway order (order_id or client_txn_id) becomes paid, so its page reports
     * the payment to the app; a pending fund request (fund_request_id or txn_id) is approved and its points credited.
     */
    @Synchronized
    fun markPaid(id: String): Boolean {
        state.orders.find { it.s("order_id") == id || it.s("client_txn_id") == id }?.let {
            it.addProperty("status", "paid"); return true
        }
        val r = state.fundRequests.find { (it.s("fund_request_id") == id || it.s("txn_id") == id) && it.s("request_status") == "0" }
            ?: return false
        val u = state.user(r.s("user_id")) ?: return false
        val amt = r.s("request_amount").toInt()
        r.addProperty("request_status", "2")
        state.setWallet(u, state.wallet(u) + amt)
        state.txn(u, amt, true, "1", "Fund added", "tx_request_number" to r.s("request_number"),
            "fund_payment_receipt" to r.s("fund_payment_receipt"))
        return true
    }

    @JvmStatic
    fun main(args: Array<String>) {
        println("API stand-in on port " + start(args.getOrNull(0)?.toInt() ?: 8080))
    }

    private fun handle(ex: HttpExchange) {
        val name = ex.requestURI.path.trim('/')
        var type = "application/json; charset=utf-8"
        var code = 200
        val out: ByteArray? = if (ex.requestMethod == "POST") try {
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            call(name, body)?.let { gson.toJson(it).toByteArray() }
        } catch (e: Exception) {
            e.printStackTrace(); code = 500; "{}".toByteArray()
        } else if (name.endsWith(".png")) {
            type = "image/png"; png
        } else {
            type = "text/html; charset=utf-8"; page(name).toByteArray()
        }
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(if (out == null) 404 else code, out?.size?.toLong() ?: -1)
        out?.let { ex.responseBody.write(it) }
        ex.close()
    }

    private fun page(name: String): String {
        val o = state.orders.find { "pay/" + it.s("order_id") == name }
        val body = if (o == null) "<h3>" + name + "</h3>" + (state.markets + state.starline + state.desawar)
            .joinToString("") { "<p>" + it.s("game_name") + ": " + it.s("open_result") + " " + it.s("close_result") + "</p>" }
        else if (o.s("status") != "paid") "<h3>Pay " + o.s("amount") + " (order " + o.s("order_id") + ")</h3><p>Waiting for payment</p>"
        else "<h3>Paid " + o.s("amount") + "</h3><script>Interface.paymentResponse('" + o.s("client_txn_id") +
            "','" + o.s("txn_id").ifEmpty { "GW" + o.s("order_id") } + "')</script>"
        return "<html><body>$body</body></html>"
    }

    private fun obj(vararg p: Pair<String, Any?>) = JsonObject().apply {
        p.forEach { (k, v) -> if (v is JsonElement) add(k, v) else if (v is Boolean) addProperty(k, v) else addProperty(k, v?.toString() ?: "") }
    }
    private fun ok(msg: String, vararg p: Pair<String, Any?>) = obj("status" to "true", "msg" to msg, *p)
    private fun no(msg: String, vararg p: Pair<String, Any?>) = obj("status" to "false", "msg" to msg, *p)
    private fun pick(o: JsonObject, keys: String) = obj(*keys.split(" ").map { it to o.s(it) }.toTypedArray())
    private fun arr(l: Iterable<JsonObject>) = JsonArray().apply { l.forEach { add(it) } }
    private fun list(o: List<JsonObject>, keys: String) = arr(o.map { pick(it, keys) })
    private fun gameMsg(m: JsonObject) = if (m.s("msg_status") == "1") "Betting is running now" else "Betting is closed for today"
    private fun market(l: List<JsonObject>, id: String) = l.find { it.s("game_id") == id }
    private fun otp() = (1000..9999).random().toString()
    private fun sendOtp(mobile: String) = otp().also { state.otps[mobile] = it }.let { ok("OTP sent to $mobile", "otp" to it) }

    private const val USER_KEYS = "user_id user_name email mobile security_pin"
    private val PAY_KEYS = "bank_name branch_address ac_holder_name ac_number ifsc_code paytm_number google_pay_number phone_pay_number".split(" ")
    private const val BID_KEYS = "game_name pana session digits closedigits points bid_tx_id bid_date"
    private const val WIN_KEYS = "amount transaction_type transaction_note amount_status tx_request_number wining_date game_name pana session digits closedigits"
    private const val CHAT_KEYS = "support_id reply file insert_date reply_type"
    private const val TX_LIST = "transaction_id amount transaction_type transaction_note transfer_note amount_status insert_date"

    private fun login(u: JsonObject, msg: String) = pick(u, USER_KEYS).apply {
        addProperty("status", "true"); addProperty("msg", msg); addProperty("mobile_no", state.app.s("mobile_no"))
    }

    private fun bidHistory(b: JsonObject, kind: String): JsonObject {
        val l = state.bids.filter {
            it.s("user_id") == b.s("user_id") && it.s("kind") == kind && State.between(it.s("bid_date"), b.s("bid_from"), b.s("bid_to"))
        }.reversed()
        return if (l.isEmpty()) no("No bid history found", "bid_data" to JsonArray()) else ok("Bid history", "bid_data" to list(l, BID_KEYS))
    }

    private fun winHistory(b: JsonObject, kind: String): JsonObject {
        val l = state.wins.filter {
            it.s("user_id") == b.s("user_id") && it.s("kind") == kind && State.between(it.s("wining_date"), b.s("date_from"), b.s("date_to"))
        }.reversed()
        return if (l.isEmpty()) no("No winning history found", "win_data" to JsonArray()) else ok("Winning history", "win_data" to list(l, WIN_KEYS))
    }

    /** Stores each row of [rows] as a bid of [kind] and pays for them from the wallet; [top] holds the shared fields. */
    private fun submitBids(kind: String, top: JsonObject, rows: JsonArray?): JsonObject {
        val u = state.user(top.s("user_id")) ?: return no("User not found")
        val r = rows?.map { it.asJsonObject } ?: emptyList()
        val pts = r.map { it.s("points").trim().toIntOrNull() ?: 0 }
        if (r.isEmpty() || pts.any { it <= 0 }) return no("Invalid bid points")
        val total = pts.sum()
        if (total > state.free(u)) return no("Insufficient wallet balance")
        state.setWallet(u, state.wallet(u) - total)
        val game = top.s("Gamename").ifEmpty { top.s("game_name") }
        r.forEachIndexed { i, row ->
            val id = state.nextId()
            val bid = obj("bid_tx_id" to id, "user_id" to u.s("user_id"), "kind" to kind, "game_id" to top.s("gameid").ifEmpty { top.s("game_id") },
                "game_name" to game, "pana" to row.s("pana").ifEmpty { top.s("pana") }, "session" to row.s("session").ifEmpty { top.s("session") },
                "digits" to row.s("digits"), "closedigits" to row.s("closedigits"), "points" to pts[i],
                "bid_date" to top.s("bid_date").ifEmpty { State.today() }, "insert_date" to State.now())
            state.bids.add(bid)
            state.txn(u, pts[i], false, "5", "Bid placed ($game)", "tx_request_number" to id,
                *"game_name pana session digits closedigits".split(" ").map { it to bid.s(it) }.toTypedArray())
        }
        return ok("Bid placed successfully", "wallet_amt" to state.wallet(u))
    }

    private fun call(name: String, b: JsonObject): JsonObject? {
        val st = state
        st.requests[name] = b
        val app = st.app
        val u = st.user(b.s("user_id"))
        val mobile = b.s("mobile").trim()
        return when (name) {
            // accounts
            "checklogin", "apiotpsent" -> if (st.userByMobile(mobile) != null) no("Mobile number already registered") else sendOtp(mobile)
            "apiforgetcheckmobile" -> if (st.userByMobile(mobile) == null) no("Mobile number not registered") else sendOtp(mobile)
            "apiresendotp" -> sendOtp(mobile)
            "apiuserregister" -> {
                if (mobile.isEmpty() || st.userByMobile(mobile) != null) return no("Mobile number already registered")
                var code: String
                do { code = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("") } while (st.users.any { it.s("referral_code") == code })
                val ref = b.s("referral_code").takeIf { it.isNotEmpty() }?.let { c -> st.users.find { it.s("referral_code") == c } }
                val nu = pick(b, "user_name email password security_pin dob gender state_id district_id")
                listOf("user_id" to st.nextId(), "mobile" to mobile, "wallet_amt" to "0", "referral_code" to code,
                    "referred_by" to (ref?.s("user_id") ?: ""), "betting_status" to "1", "transfer_point_status" to "1",
                    "insert_date" to State.now()).forEach { nu.addProperty(it.first, it.second) }
                st.users.add(nu)
                login(nu, "Registered successfully")
            }
            "apiuserlogin" -> st.userByMobile(mobile)?.takeIf { it.s("password") == b.s("password") }?.let { login(it, "Login successful") }
                ?: no("Invalid login details")
            "apicheckreferid" -> st.users.find { it.s("referral_code") == b.s("referral_code").trim() }
                ?.let { ok("Valid referral code", "user_name" to it.s("user_name")) } ?: no("Invalid referral code")
            "apiforgotpassword" -> st.userByMobile(mobile)?.let { it.addProperty("password", b.s("new_pass")); ok("Password changed successfully") }
                ?: no("Mobile number not registered")
            "apichangepassword" -> if (u == null || u.s("password") != b.s("old_pass")) no("Old password is wrong")
                else { u.addProperty("password", b.s("new_pass")); ok("Password changed successfully") }
            "apigetstate" -> ok("States", "states" to st.seed.getAsJsonArray("states"))
            "apigetdistrict" -> ok("Districts", "district" to list(st.seed.getAsJsonArray("districts").map { it.asJsonObject }
                .filter { it.s("state_id") == b.s("state_id") }, "district_id district_name"))
            "apiadduseraddress" -> {
                if (u == null) return no("User not found")
                st.addresses.removeIf { it.s("user_id") == u.s("user_id") }
                st.addresses.add(pick(b, "user_id state_id district_id flat_ploat_no address_lane_1 address_lane_2 pin_code area"))
                ok("Address saved successfully")
            }
            "apigetuseraddress" -> st.addresses.filter { it.s("user_id") == b.s("user_id") }.map { a ->
                val out = pick(a, "state_id district_id flat_ploat_no address_lane_1 address_lane_2 pin_code")
                out.addProperty("state_name", st.seed.getAsJsonArray("states").map { it.asJsonObject }.find { it.s("state_id") == a.s("state_id") }?.s("state_name") ?: "")
                out.addProperty("district_name", st.seed.getAsJsonArray("districts").map { it.asJsonObject }.find { it.s("district_id") == a.s("district_id") }?.s("district_name") ?: "")
                out
            }.takeIf { it.isNotEmpty() }?.let { ok("Address", "user_address" to arr(it)) } ?: no("No address saved")
            // home and information
            "apigetdashboarddata" -> {
                val code = u?.s("referral_code") ?: ""
                val r = obj("status" to if (u != null) "true" else "false", "msg" to if (u != null) "Dashboard" else "User not found",
                    "wallet_amt" to (u?.s("wallet_amt") ?: "0"), "betting_status" to (u?.s("betting_status") ?: "0"),
                    "transfer_point_status" to (u?.s("transfer_point_status") ?: "0"), "referral_code" to code, "app_date" to State.today(),
                    "result" to arr(st.markets.map { pick(it, "game_id game_name open_time close_time msg_status open_result close_result game_chart_url")
                        .apply { addProperty("msg", gameMsg(it)) } }))
                ("mobile_no share_msg app_link share_referral_content display_referral_content user_current_version user_minimum_version " +
                    "pop_status message link link_btn_text action_type action_btn_text").split(" ")
                    .forEach { r.addProperty(it, app.s(it).replace("{code}", code)) }
                r
            }
            "apigetsliderimages" -> ok("Sliders", "sliderdata" to st.seed.getAsJsonArray("sliders"))
            "apigettipslist" -> ok("Tips", "tips" to list(st.seed.getAsJsonArray("tips").map { it.asJsonObject }, "tips_id title banner_image insert_date"))
            "apiviewtipsdetails" -> st.seed.getAsJsonArray("tips").map { it.asJsonObject }.find { it.s("tips_id") == b.s("tips_id") }
                ?.let { ok("Tip", "tipsDetails" to list(listOf(it), "title insert_date description banner_image")) } ?: no("Tip not found")
            "apicheckgamesactiveinactive" -> ok("Games", "result" to list(listOfNotNull(market(st.markets, b.s("game_id"))), "game_status"))
            "apigetnotice" -> ok("Notices", "mobile_no" to app.s("mobile_no"), "notices" to st.seed.getAsJsonArray("notices"))
            "apigetnotification" -> ok("Notifications", "notification" to st.seed.getAsJsonArray("notifications"))
            "apigamerates" -> ok("Rates", "game_rates" to arr(listOf(st.seed.getAsJsonObject("game_rates"))))
            "apihowtoplay" -> ok("How to play", "content" to st.seed.getAsJsonArray("how_to_play"))
            "apisubmitcontactus" -> if (b.s("enquiry").isBlank()) no("Please enter your enquiry") else {
                st.enquiries.add(pick(b, "user_id user_name mobile email enquiry").apply { addProperty("insert_date", State.now()) })
                ok("Your enquiry has been submitted")
            }
            "apicheckreferral" -> st.users.filter { u != null && it.s("referred_by") == u.s("user_id") }
                .let { if (it.isEmpty()) no("No referrals yet") else ok("Referrals", "result" to list(it, "user_name insert_date")) }
            // wallet and funds
            "apiuserwalletbalance" -> if (u == null) no("User not found", "wallet_amt" to "0", "hold_amt" to "0")
                else ok("Wallet", "wallet_amt" to u.s("wallet_amt"), "hold_amt" to st.hold(u))
            "apiwallettransactionhistory" -> {
                val l = st.transactions.filter { it.s("user_id") == b.s("user_id") }.reversed()
                (if (l.isEmpty()) no("No transactions found") else ok("Transactions")).apply {
                    add("transaction_history", list(l, TX_LIST))
                    add("in_history", list(l.filter { it.s("transaction_type") == "1" }, TX_LIST))
                    add("out_history", list(l.filter { it.s("transaction_type") == "2" }, TX_LIST))
                }
            }
            "apiviewwallettransactionhistory" -> st.transactions.find { it.s("user_id") == b.s("user_id") && it.s("transaction_id") == b.s("transaction_id") }
                ?.let { ok("Transaction", "transaction_Data" to arr(listOf(it))) } ?: no("Transaction not found")
            "apicheckuserfortransferamt" -> st.userByMobile(b.s("mobile_no").trim())?.let { ok("User found", "user_name" to it.s("user_name")) }
                ?: no("Mobile number not registered")
            "apiusertransferwalletbalance" -> {
                val to = st.userByMobile(b.s("mobile_no").trim())
                val amt = b.s("amount").trim().toIntOrNull() ?: 0
                when {
                    u == null || to == null -> no("Mobile number not registered")
                    to === u -> no("You cannot transfer points to yourself")
                    amt <= 0 -> no("Enter valid points")
                    amt > st.free(u) -> no("Insufficient wallet balance")
                    else -> {
                        st.setWallet(u, st.wallet(u) - amt)
                        st.setWallet(to, st.wallet(to) + amt)
                        st.txn(u, amt, false, "3", "Points transferred to " + to.s("user_name"), "transfer_note" to b.s("transfer_note"))
                        st.txn(to, amt, true, "3", "Points received from " + u.s("user_name"), "transfer_note" to b.s("transfer_note"))
                        ok("Points transferred successfully")
                    }
                }
            }
            "apigetuserpaymentdetails" -> if (u == null) no("User not found")
                else ok("Payment details", "payment_details" to arr(listOf(pick(u, PAY_KEYS.joinToString(" ")).apply { addProperty("bank_detail_id", u.s("user_id")) })))
            "apiadduserupidetails" -> {
                val key = when (b.s("upi_type")) { "1" -> "paytm"; "2" -> "google_pay"; else -> "phone_pay" }
                val num = b.s(if (key == "phone_pay") "phon_pay_no" else key + "_no").trim()
                if (u == null || num.isEmpty()) no("Enter a valid number") else { u.addProperty(key + "_number", num); ok("Number saved successfully") }
            }
            "apiadduserbankdetails" -> if (u == null) no("User not found") else {
                "ac_holder_name ac_number ifsc_code bank_name branch_address".split(" ").forEach { u.addProperty(it, b.s(it)) }
                ok("Bank details saved successfully")
            }
            "apiadminbankdetails" -> ok("Bank details", "bank_details" to st.seed.getAsJsonArray("bank_details"))
            "apilastfundrequestdetail" -> {
                val last = st.fundRequests.lastOrNull { it.s("user_id") == b.s("user_id") }
                (if (last == null) no("No fund request") else ok("Last fund request", "last_req_detail" to
                    list(listOf(last), "fund_request_id request_amount request_number request_status insert_date")))
                    .apply { st.seed.getAsJsonObject("deposit").entrySet().forEach { add(it.key, it.value) } }
            }
            "apigetdepositlist", "apifundrequesthistory" -> {
                val l = st.fundRequests.filter { it.s("user_id") == b.s("user_id") }.reversed()
                if (l.isEmpty()) no("No fund requests found")
                else if (name == "apifundrequesthistory") ok("Fund requests", "fund_req_history" to
                    list(l, "fund_request_id request_amount request_number request_status fund_payment_receipt insert_date"))
                else ok("Deposits", "result" to arr(l.map {
                    obj("id" to it.s("fund_request_id"), "user_id" to it.s("user_id"), "amount" to it.s("request_amount"),
                        "tx_request_number" to it.s("request_number"), "txn_id" to it.s("txn_id"), "txn_ref" to it.s("txn_ref"),
                        "insert_date" to it.s("insert_date"), "fund_status" to it.s("request_status"),
                        "deposit_type" to it.s("deposit_type"), "reject_remark" to it.s("reject_remark"))
                }))
            }
            "apiaddmoneyviaupi" -> {
                val amt = b.s("amount").trim().toIntOrNull() ?: 0
                if (u == null || amt <= 0) return no("Invalid request", "message" to "Invalid request")
                val id = st.nextId()
                val type = when { b.s("get_upi_app_key") == "1" -> "Gateway"; b.s("upigpay") == "1" -> "Google Pay"
                    b.s("upiphonepe") == "1" -> "PhonePe"; else -> "Other UPI" }
                st.fundRequests.add(obj("fund_request_id" to id, "user_id" to u.s("user_id"), "request_amount" to amt,
                    "request_number" to "FR$id", "request_status" to "0", "txn_id" to b.s("txn_id"), "txn_ref" to b.s("txn_ref"),
                    "paid_upi" to b.s("paid_upi"), "deposit_type" to type, "reject_remark" to "", "fund_payment_receipt" to "",
                    "insert_date" to State.now()))
                val m = "Fund request submitted; points are added after approval"
                ok(m, "message" to m)
            }
            "apiwithdrawrequest" -> {
                val amt = b.s("point").trim().toIntOrNull() ?: 0
                when {
                    u == null -> no("User not found")
                    amt <= 0 -> no("Enter valid points")
                    amt > st.free(u) -> no("Insufficient wallet balance")
                    else -> {
                        val id = st.nextId()
                        st.withdrawals.add(obj("withdraw_request_id" to id, "user_id" to u.s("user_id"), "amount" to amt,
                            "request_number" to "WR$id", "payment_method" to b.s("paymentmethod"), "note" to b.s("note"),
                            "request_status" to "0", "insert_date" to State.now()))
                        ok("Withdraw request submitted")
                    }
                }
            }
            "apiV1Pay" -> {
                val amt = b.s("amount").trim().toIntOrNull() ?: 0
                if (amt <= 0) return obj("status" to false, "msg" to "Invalid amount")
                val id = "ORD" + st.nextId()
                st.orders.add(obj("order_id" to id, "client_txn_id" to b.s("client_txn_id"), "amount" to amt,
                    "customer_mobile" to b.s("customer_mobile"), "redirect_url" to b.s("redirect_url"), "status" to "unpaid"))
                obj("status" to true, "msg" to "Order created", "data" to obj("order_id" to id, "payment_url" to "$base/pay/$id"))
            }
            // games
            "apicheckgamestatus", "apicheckstarlinegamestatus" -> market(if (name == "apicheckgamestatus") st.markets else st.starline, b.s("game_id"))
                ?.let { m -> (if (m.s("game_status") == "1") ok("Betting is running now") else ok("Betting is closed for this game"))
                    .apply { addProperty("game_status", m.s("game_status")) } } ?: no("Game not found", "game_status" to "0")
            "apigetcurrentdate" -> obj("status" to if (u != null) "true" else "false", "msg" to "Date", "wallet_amt" to (u?.s("wallet_amt") ?: "0"),
                "min_bid_amount" to app.s("min_bid_amount"), "max_bid_amount" to app.s("max_bid_amount"),
                "date" to java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")), "new_date" to State.today())
            "apisubmitbid", "apistarlinesubmitbid", "apidisawarsubmitbid" -> {
                val top = b.getAsJsonObject("new_result") ?: b
                submitBids(when (name) { "apisubmitbid" -> "main"; "apistarlinesubmitbid" -> "starline"; else -> "desawar" }, top, top.getAsJsonArray("result"))
            }
            "apibidhistorydata" -> bidHistory(b, "main")
            "apistarlinebidhistorydata" -> bidHistory(b, "starline")
            "apidisawarbidhistory" -> bidHistory(b, "desawar")
            "apiwininghistorydata" -> winHistory(b, "main")
            "apistarlinewininghistorydata" -> winHistory(b, "starline")
            "apidiswarwinhistory" -> winHistory(b, "desawar")
            "apistarlinegame" -> ok("Games", "web_starline_chart_url" to app.s("web_starline_chart_url"), "result" to
                arr(st.starline.map { pick(it, "game_id game_name open_time close_time msg_status open_result close_result").apply { addProperty("msg", gameMsg(it)) } }))
            "apidiswargetgames" -> ok("Games", "web_galidessar_chart_url" to app.s("web_galidessar_chart_url"), "result" to
                arr(st.desawar.map { pick(it, "game_id game_name game_name_hindi open_time close_time open_time_sort open_result close_result")
                    .apply { addProperty("msg", gameMsg(it)); addProperty("msg_status", it.s("msg_status").toIntOrNull() ?: 0) } }))
            "apistarlinegamerates" -> ok("Rates", "game_rates" to arr(listOf(st.seed.getAsJsonObject("starline_rates"))))
            "apidiswargetrates" -> ok("Rates", "game_rates" to arr(listOf(st.seed.getAsJsonObject("desawar_rates"))))
            // support chat
            "apigetchat" -> ok("Chat", "result" to list(st.chats.filter { it.s("user_id") == b.s("user_id") }, CHAT_KEYS))
            "apisendchat" -> if (u == null) no("User not found") else if (b.s("message").isBlank()) no("Enter a message") else {
                val m = obj("support_id" to st.nextId(), "user_id" to u.s("user_id"), "reply" to b.s("message").trim(), "file" to "",
                    "insert_date" to State.now(), "reply_type" to "1")
                st.chats.add(m)
                pick(m, CHAT_KEYS).apply { addProperty("status", "true"); addProperty("msg", "Message sent") }
            }
            else -> null
        }
    }
}
