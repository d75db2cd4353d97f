/*
 * Tests the money screens against StubServer. The first test covers AddFunds: its latest request
 * and request list, the bank-details and QR dialogs, the hand-off to a UPI app and back, and the
 * gateway order paid through PaymentWebView. The others cover saved UPI numbers, saved bank
 * details and the saved address. Each test seeds or reads StubServer.state, drives the screen
 * through the AppTest helpers, waits for calls with waitFor, and compares what is shown with what
 * StubServer stored. Public fields on the activities, such as upi_payment_id, min_amt and
 * selectstateid, are read directly to tell when loading has finished.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.Ixsafen.dreamstarmaster.geton_upi.PaymentWebView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer
import stubserver.s

/** Adding funds, the UPI numbers, bank details and the address. */
class FundsTest : AppTest() {
    /**
     * Picks a payment method, types the amount and taps Next; the method picked decides whether a
     * dialog, an app hand-off or a gateway call follows.
     */
    private fun pay(a: AddFunds, method: Int, amount: String) {
        a.findViewById<View>(method).performClick()
        a.findViewById<EditText>(R.id.edtamount).setText(amount)
        a.findViewById<View>(R.id.btnnext).performClick()
    }

    @Test
    fun addFundsShowsOptionsRequestsDialogsAndHandsOffPayments() {
        loggedIn()
        // The seeded request has request_status "2", which the latest-request panel shows as
        // "Approved".
        StubServer.state.fundRequests.add(JsonParser.parseString("""{"fund_request_id":"900","user_id":"1","request_amount":"500",
            "request_number":"FR900","request_status":"2","txn_id":"","txn_ref":"","deposit_type":"Other UPI","reject_remark":"",
            "fund_payment_receipt":"","insert_date":"2026-01-05 10:00:00"}""").asJsonObject)
        // focused gives Robolectric a current focus for the keyboard-hiding code.
        val a = focused(launch(AddFunds::class.java))
        val rv = a.findViewById<RecyclerView>(R.id.rvtransaction)
        // Three loads must finish: the latest request, the request list and the payment settings,
        // which set upi_payment_id.
        assertTrue(waitFor { text(a, R.id.tvrequeststatus) == "Approved" && rows(rv).size == 1 && a.upi_payment_id != "" })
        assertEquals(listOf("FR900", "500 Points"), listOf(R.id.tvrequestnumber, R.id.tvrequestamount).map { text(a, it) })
        assertTrue(rows(rv)[0].contains("FR900"))
        for (b in listOf(R.id.gpaybtn, R.id.phonepebtn, R.id.othersbtn, R.id.getOnUpibtn, R.id.qrcodeUpibtn))
            assertEquals(View.VISIBLE, a.findViewById<View>(b).visibility)
        // The minimum and maximum amounts come from StubServer's settings.
        assertEquals(100 to 50000, a.min_amt to a.max_amt)

        // tvrequestview opens a dialog showing the admin's bank account.
        a.findViewById<View>(R.id.tvrequestview).performClick()
        val bank = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Demo Admin", "123456789012", "DEMO0001234"),
            listOf(R.id.tvacholdername, R.id.tvaccountnumber, R.id.tvifscode).map { bank.findViewById<TextView>(it).text.toString() })
        bank.dismiss()

        pay(a, R.id.qrcodeUpibtn, "500")
        val qr = ShadowDialog.getLatestDialog()
        // The QR dialog's text carries the ₹100 figure, which equals min_amt here.
        assertTrue(qr.isShowing && qr.findViewById<TextView>(R.id.tvDescTxt).text.contains("₹100 "))
        qr.findViewById<View>(R.id.closeDialogIcon).performClick()

        // A UPI app is installed: the chooser resolves, the payment goes out and its answer comes back.
        val chooserApp = ComponentName("android", "com.android.internal.app.ChooserActivity")
        // Robolectric resolves no activities by default; registering one for ACTION_CHOOSER makes
        // a chooser intent resolve.
        shadowOf(context.packageManager).addActivityIfNotPresent(chooserApp)
        shadowOf(context.packageManager).addIntentFilterForActivity(chooserApp,
            IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        pay(a, R.id.gpaybtn, "200")
        // Clicking rlhindi in the dialog that opens sends the payment out.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rlhindi).performClick()
        // The chooser wraps the real payment intent in EXTRA_INTENT; that intent names a fixed
        // package and puts the payee in its pa parameter.
        val gpay = shadowOf(a).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.google.android.apps.nbu.paisa.user" to "demoadmin.gpay@upi", gpay.`package` to gpay.data!!.getQueryParameter("pa"))
        pay(a, R.id.othersbtn, "500")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rlhindi).performClick()
        val out = shadowOf(a).nextStartedActivityForResult
        // The other-UPI path names no package; the upi URI carries the payee, amount and currency
        // as query parameters.
        val upi = out.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data!!
        assertEquals(listOf("upi", "demoadmin@upi", "500", "INR"),
            listOf(upi.scheme, upi.getQueryParameter("pa"), upi.getQueryParameter("am"), upi.getQueryParameter("cu")))
        // The current adapter is kept so a reload shows up as a new adapter instance.
        val listed = rv.adapter
        // Feeds back a success answer in the response string form that the screen parses.
        shadowOf(a).receiveResult(out.intent, Activity.RESULT_OK,
            Intent().putExtra("response", "txnId=UPI77&responseCode=00&Status=SUCCESS&txnRef=R77"))
        // On success the app records a second fund request and rebuilds the list.
        assertTrue(waitFor { StubServer.state.fundRequests.size == 2 && rv.adapter !== listed })
        assertEquals("Transaction successful.", toast())
        a.apigetdepositlist() // pull to refresh: the list reloads with the new request
        assertTrue(waitFor { rows(rv).size == 2 })
        val req = StubServer.state.fundRequests.last()
        // A new request has status "0", which the list shows as "Pending".
        assertEquals(listOf("500", "0", "Other UPI"), listOf(req.s("request_amount"), req.s("request_status"), req.s("deposit_type")))
        assertTrue(req.s("txn_id").startsWith("TID"))
        assertTrue(rows(rv)[0].contains(req.s("request_number")) && rows(rv)[0].contains("Pending"))

        // The UPI gateway: an order, its page in PaymentWebView, and the page's callback through the JS bridge.
        pay(a, R.id.getOnUpibtn, "300")
        // The gateway path first creates an order on StubServer.
        assertTrue(waitFor { StubServer.state.orders.isNotEmpty() })
        val order = StubServer.state.orders.single()
        assertEquals(listOf("300", "9876543210", "unpaid"), listOf("amount", "customer_mobile", "status").map { order.s(it) })
        // The customer's mobile never appears in the log.
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("customer_mobile") })
        var page: Intent? = null
        // started(a, cls) skips unrelated intents until the PaymentWebView intent shows up.
        assertTrue(waitFor { started(a, PaymentWebView::class.java)?.also { page = it } != null })
        val url = page!!.getStringExtra("url")!!
        // The page URL's path is pay/ followed by the order's id.
        assertEquals("pay/" + order.s("order_id"), Uri.parse(url).path!!.trim('/'))
        // PaymentWebView is launched afresh with the same three extras the intent carried.
        val web = launch(PaymentWebView::class.java, "url" to url, "name" to page!!.getStringExtra("name")!!, "amount" to page!!.getStringExtra("amount")!!)
        assertEquals("Get On Upi", text(web, R.id.webText))
        val view = web.findViewById<WebView>(R.id.pamentWeb)
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        // The page's own links load in it; only other schemes (a UPI app) go outside.
        fun go(u: String) = shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, java.lang.reflect.Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> Uri.parse(u) } as WebResourceRequest)
        // false means the WebView loads the URL itself.
        assertFalse(go("$url?step=2"))
        assertTrue(go("upi://pay?pa=demoadmin@upi"))
        // Exactly one intent went outside, and its scheme is upi.
        assertEquals(listOf("upi"), generateSequence { nextStarted(web) }.mapNotNull { it.data?.scheme }.toList())
        // The page reaches the app through the "Interface" bridge; paymentResponse is called with
        // the order's client_txn_id and a gateway id, as the page would call it.
        val bridge = shadowOf(view).getJavascriptInterface("Interface")
        bridge.javaClass.getMethod("paymentResponse", String::class.java, String::class.java)
            .invoke(bridge, order.s("client_txn_id"), "GW" + order.s("order_id"))
        assertTrue(waitFor { web.isFinishing })
        assertEquals("Fund request submitted; points are added after approval", toast())
        val gw = StubServer.state.fundRequests.last()
        // The gateway request stores the gateway id as txn_id and the client_txn_id as txn_ref.
        assertEquals(listOf("300", "0", "Gateway", "GW" + order.s("order_id"), order.s("client_txn_id")),
            listOf("request_amount", "request_status", "deposit_type", "txn_id", "txn_ref").map { gw.s(it) })
        // wallet_amt is still 1000: points are added only after approval, as the toast says.
        assertEquals("1000", StubServer.state.users[0].s("wallet_amt"))
    }

    @Test
    fun savedUpiNumbersComeBackPerWallet() {
        loggedIn()
        val numbers = listOf("1" to "9000000011", "2" to "9000000022", "3" to "9000000033")
        // upi_type 1, 2 and 3 each save their own number.
        for ((type, number) in numbers) {
            val u = focused(launch(UpiPayment::class.java, "upi_type" to type))
            // The initial load must finish before the number is typed.
            assertTrue(waitFor { !u.pDialog.isShowing })
            u.findViewById<EditText>(R.id.edtphone1).setText(number)
            u.findViewById<View>(R.id.btnnext).performClick()
            assertTrue(snackbarSays(u, "Number saved successfully"))
        }
        val titles = listOf("PayTM Upi", "Google Pay Upi", "PhonePe Upi")
        // Each type shows its own title and gets back its own number, so no save overwrote
        // another.
        for ((n, p) in numbers.withIndex()) {
            val u = launch(UpiPayment::class.java, "upi_type" to p.first)
            assertEquals(titles[n], text(u, R.id.tvtitle))
            assertTrue(waitFor { text(u, R.id.edtphone1) == p.second })
        }
    }

    @Test
    fun savedBankDetailsComeBack() {
        loggedIn()
        val ids = listOf(R.id.edtholder, R.id.edtaccount, R.id.edtifsc, R.id.edtbank, R.id.edtbranch)
        val values = listOf("Demo User", "001122334455", "BANK0000123", "Demo Bank", "Pune Camp")
        val b = launch(BankDetail::class.java)
        // Typing starts only after the initial load has finished.
        assertTrue(waitFor { !b.pDialog.isShowing })
        ids.zip(values).forEach { (id, v) -> b.findViewById<EditText>(id).setText(v) }
        b.findViewById<View>(R.id.btnsubmit).performClick()
        assertTrue(snackbarSays(b, "Bank details saved successfully"))
        val again = launch(BankDetail::class.java)
        // The saved details come back through a call, hence waitFor.
        assertTrue(waitFor { text(again, R.id.edtholder) == "Demo User" })
        assertEquals(values, ids.map { text(again, it) })
    }

    @Test
    fun addressPicksStateAndDistrictAndComesBack() {
        loggedIn()
        val m = focused(launch(ManageAddress::class.java))
        val states = m.findViewById<Spinner>(R.id.statespin)
        val districts = m.findViewById<Spinner>(R.id.distictspin)
        // With no saved address, a Snackbar says so.
        assertTrue(snackbarSays(m, "No address saved"))
        // selectstateid "0" stands for the prompt row.
        assertTrue(waitFor { states.adapter?.count == 3 && m.selectstateid == "0" })
        assertEquals(listOf("Select State", "Maharashtra", "Gujarat"), (0 until 3).map { states.adapter.getItem(it).toString() })
        // The district row stays hidden until a state is picked.
        assertEquals(View.GONE, m.findViewById<View>(R.id.rldistict).visibility)
        // With real spinner selection on, this fires the listener as a device would.
        states.setSelection(1)
        assertTrue(waitFor { districts.adapter?.count == 3 && m.selectdistictid == "0" })
        assertEquals(listOf("Select District", "Pune", "Nagpur"), (0 until 3).map { districts.adapter.getItem(it).toString() })
        assertEquals(View.VISIBLE, m.findViewById<View>(R.id.rldistict).visibility)
        districts.setSelection(2)
        // Position 2 is the second district, whose id is "2".
        assertTrue(waitFor { m.selectdistictid == "2" })
        val ids = listOf(R.id.edtflat, R.id.edtaddress1, R.id.edtaddress2, R.id.edtpincode)
        val values = listOf("Flat 4", "MG Road", "Camp", "411001")
        ids.zip(values).forEach { (id, v) -> m.findViewById<EditText>(id).setText(v) }
        // text3 is this form's save control.
        m.findViewById<View>(R.id.text3).performClick()
        assertTrue(snackbarSays(m, "Address saved successfully"))
        val saved = StubServer.state.addresses.single()
        // state_id "1" and district_id "2" come from the picks at positions 1 and 2.
        assertEquals(listOf("1", "2", "411001"), listOf("state_id", "district_id", "pin_code").map { saved.s(it) })

        // A second saved entry (the server's list may hold more than one) adds no states twice.
        StubServer.state.addresses.add(saved.deepCopy())
        val again = launch(ManageAddress::class.java)
        val s2 = again.findViewById<Spinner>(R.id.statespin)
        val d2 = again.findViewById<Spinner>(R.id.distictspin)
        // The screen must restore the saved state's position, load that state's districts and
        // select the saved district.
        assertTrue(waitFor { s2.selectedItemPosition == 1 && d2.adapter?.count == 3 && d2.selectedItemPosition == 2 })
        // Still three entries, so the second saved entry added no states.
        assertEquals(listOf("Select State", "Maharashtra", "Gujarat"), (0 until s2.count).map { s2.adapter.getItem(it).toString() })
        assertEquals("Nagpur", d2.selectedItem.toString())
        assertEquals(values, ids.map { text(again, it) })
    }
}
