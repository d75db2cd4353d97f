// Part of the stand-in for the app's API server (stubs/server): its in-memory data.
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * The stand-in's data in memory. Every record is a Gson JsonObject whose values are strings, named as the app reads
 * them. Lists: users (with wallet_amt, password, security_pin, referral_code, referred_by, payment details),
 * markets / starline / desawar (game_status "1" = open session running, msg_status "1" = betting open),
 * bids and wins (kind "main" / "starline" / "desawar"), transactions, fundRequests (request_status "0" pending,
 * "1" rejected, "2" approved), withdrawals (request_status "0" pending), chats, enquiries, addresses (one per user),
 * orders (gateway orders, status "unpaid" / "paid"); otps holds the last OTP sent to each mobile.
 */
class State(seedText: String) {
    val seed: JsonObject = JsonParser.parseString(
        Regex("\"@(\\d+)").replace(seedText) { "\"" + LocalDate.now().minusDays(it.groupValues[1].toLong()) }
    ).asJsonObject
    private fun list(k: String) = seed.getAsJsonArray(k)?.map { it.asJsonObject }?.toMutableList() ?: mutableListOf()
    val app: JsonObject = seed.getAsJsonObject("app")
    val users = list("users")
    val markets = list("markets")
    val starline = list("starline")
    val desawar = list("desawar")
    val bids = list("bids")
    val wins = list("wins")
    val transactions = list("transactions")
    val fundRequests = list("fund_requests")
    val withdrawals = list("withdrawals")
    val chats = list("chats")
    val enquiries = list("enquiries")
    val addresses = list("addresses")
    val orders = mutableListOf<JsonObject>()
    val otps = mutableMapOf<String, String>()
    /** The last request body of each call, by call name (what the app sent). */
    val requests = mutableMapOf<String, JsonObject>()
    var seq = 1000

    init {
        transactions.forEach { t -> TX_KEYS.forEach { if (!t.has(it)) t.addProperty(it, "") } }
        wins.forEach {
            it.addProperty("transaction_type", "1")
            it.addProperty("amount_status", "4")
            it.addProperty("transaction_note", "Winning points (" + it.s("game_name") + ")")
        }
    }

    fun nextId() = (++seq).toString()
    fun user(id: String?) = users.find { it.s("user_id") == id }
    fun userByMobile(m: String) = users.find { it.s("mobile") == m }
    fun wallet(u: JsonObject) = u.s("wallet_amt").toIntOrNull() ?: 0
    fun setWallet(u: JsonObject, v: Int) = u.addProperty("wallet_amt", v.toString())
    /** Points held by the user's pending withdrawals; free points are wallet_amt minus this. */
    fun hold(u: JsonObject) = withdrawals.filter { it.s("user_id") == u.s("user_id") && it.s("request_status") == "0" }
        .sumOf { it.s("amount").toIntOrNull() ?: 0 }
    fun free(u: JsonObject) = wallet(u) - hold(u)

    /** Adds a wallet transaction carrying every key the transaction screens read ("" where not given). */
    fun txn(u: JsonObject, amount: Int, credit: Boolean, amountStatus: String, note: String, vararg extra: Pair<String, String>): JsonObject {
        val t = JsonObject()
        TX_KEYS.forEach { t.addProperty(it, "") }
        val id = nextId()
        listOf("transaction_id" to id, "user_id" to u.s("user_id"), "amount" to amount.toString(),
            "transaction_type" to if (credit) "1" else "2", "transaction_note" to note, "amount_status" to amountStatus,
            "tx_request_number" to "TX$id", "insert_date" to now(), *extra).forEach { t.addProperty(it.first, it.second) }
        transactions.add(t)
        return t
    }

    companion object {
        val TX_KEYS = ("transfer_note fund_payment_receipt payment_receipt payment_method bank_name branch_address " +
            "ac_holder_name ac_number ifsc_code paytm_number google_pay_number phone_pay_number remark game_name pana " +
            "session digits closedigits").split(" ")
        fun today(): String = LocalDate.now().toString()
        fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        /** A date as the app writes it: y-M-d (padded or not) or d-M-y / d/M/y; the time part is ignored. */
        fun day(s: String): LocalDate? {
            Regex("(\\d{4})-(\\d{1,2})-(\\d{1,2})").find(s)?.destructured?.let { (y, m, d) -> return LocalDate.of(y.toInt(), m.toInt(), d.toInt()) }
            return Regex("(\\d{1,2})[-/](\\d{1,2})[-/](\\d{4})").find(s)?.destructured?.let { (d, m, y) -> LocalDate.of(y.toInt(), m.toInt(), d.toInt()) }
        }
        fun between(date: String, from: String, to: String): Boolean {
            val d = day(date) ?: return false
            return day(from)?.let { d >= it } != false && day(to)?.let { d <= it } != false
        }
    }
}

fun JsonObject.s(k: String): String = get(k)?.takeUnless { it.isJsonNull }?.asString ?: ""
