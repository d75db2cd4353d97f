/*
 * Runs the main signed-in screen: a navigation drawer built from the header view, a banner slider,
 * floating action buttons and a game list, all filled from server calls made through
 * AppUtils.getService(). Retrofit delivers their callbacks on the main thread. onCreate binds the
 * views, reads the user from the MyPrf preferences and requests slider images; onResume, which
 * runs after it and again on every return, requests dashboard data. The dashboard response stores
 * wallet, contact and referral values, then betting_status picks either the full game layout with
 * HomeAdapter or a reduced layout whose list apigetfakedata() fills with tips. The same response
 * may open the update dialog, guarded by the countdown preference, and one progress dialog,
 * pDialog, is shared by all four requests.
 */
package com.Ixsafen.dreamstarmaster

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.Adapter.FAQRecyclertestAdapter
import com.Ixsafen.dreamstarmaster.Adapter.HomeAdapter
import com.Ixsafen.dreamstarmaster.Adapter.MainSliderAdapter
import com.Ixsafen.dreamstarmaster.Adapter.PaperCategory1Adapter
import com.Ixsafen.dreamstarmaster.Model.CategoryModel
import com.Ixsafen.dreamstarmaster.Model.DarwerListCourse
import com.Ixsafen.dreamstarmaster.Model.HomeModel
import com.Ixsafen.dreamstarmaster.Model.PaperCategoryModel
import com.Ixsafen.dreamstarmaster.Utitly.App
import com.Ixsafen.dreamstarmaster.Utitly.PicassoImageLoadingService
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.github.aakira.expandablelayout.Utils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ss.com.bannerslider.Slider

/**
 * Implements the drawer's item listener itself; onCreate registers this activity with the
 * NavigationView, so onNavigationItemSelected below receives the taps.
 */
class Home : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var imgback: ImageView
    lateinit var shareFab: FloatingActionButton
    lateinit var shareLabelTextView: TextView
    lateinit var shareLayout: LinearLayout
    private lateinit var tvshare: TextView
    private lateinit var tvusername: TextView
    private lateinit var tvmobile: TextView
    lateinit var createFab: FloatingActionButton
    private lateinit var addimg: ImageView
    private lateinit var addLabelTextView: TextView
    lateinit var createLayout: LinearLayout
    lateinit var createLabelTextView: TextView
    lateinit var baseFloatingActionButton: FloatingActionButton
    /**
     * Strings read from each slider_image entry; apigetsliderimages() clears the list before every
     * request and setupViews() hands it to MainSliderAdapter.
     */
    private lateinit var imagelist: ArrayList<String>
    private lateinit var imgnoti: ImageView
    private lateinit var imgmore: ImageView
    /**
     * These hold the dotted parts of currentVersion and user_minimum_version as numbers, set in
     * showUpdateDialog().
     */
    var currentVersionParts: List<Int> = emptyList()
    var minimumVersionParts: List<Int> = emptyList()
    private lateinit var rlstarline: RelativeLayout
    private lateinit var rldesawar: RelativeLayout
    private lateinit var slider: Slider
    /**
     * showUpdateDialog() replaces this with a fresh Dialog on each call, while onResume and the
     * refresh listener only dismiss whichever instance is current.
     */
    private lateinit var updateDialog: Dialog
    /**
     * Shared by the four request methods: each shows it before enqueueing and dismisses it in its
     * own handlers. When two requests overlap, as the slider and dashboard requests can at
     * start-up, the first one to finish hides it for both.
     */
    private lateinit var pDialog: ProgressDialog
    private lateinit var transferbutton: FloatingActionButton
    private lateinit var transferLabelTextView: TextView
    private lateinit var message: TextView
    private lateinit var btnUpdate: Button
    private lateinit var tvSkip: TextView
    private lateinit var navHeader: View
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var tvmyprofile: TextView
    private lateinit var tvchangepssword: TextView
    private lateinit var tvplay: TextView
    private lateinit var tvnotices: TextView
    private lateinit var tvnotification: TextView
    private lateinit var tvbidhistory: TextView
    private lateinit var tvrates: TextView
    private lateinit var tvratespp: TextView
    private lateinit var tvlogout: TextView
    private lateinit var lvcontactus: LinearLayout
    private lateinit var lvequiery: LinearLayout
    private lateinit var lvwhataap: LinearLayout
    private lateinit var lvmobile: LinearLayout
    private lateinit var lvwhatapp: LinearLayout
    private lateinit var imgNotices: ImageView
    private lateinit var imgRates: ImageView
    private lateinit var imgPlay: ImageView
    private lateinit var imgHistory: ImageView
    private lateinit var referbtn: FloatingActionButton
    private lateinit var tvwhatappmobile: TextView
    private lateinit var rlwallet: RelativeLayout
    private lateinit var rvfundhistory: RecyclerView

    /**
     * Records whether expandFabMenu() or collapseFabMenu() ran last; the base button's click reads
     * it to call the other one.
     */
    private var isFabMenuOpen = false
    private var fabOpenAnimation: Animation? = null
    private var fabCloseAnimation: Animation? = null


    /**
     * Set by the first back press and cleared by a Runnable posted for 2 seconds later; a second
     * press inside that window reaches finishAffinity().
     */
    private var exit = false

    /**
     * Holds transfer_point_status from the dashboard response. "1" makes transferbutton open
     * TransferPoints, and any other value makes it show a toast instead.
     */
    private var transferpointsstatus: String = ""
    /**
     * Read from MyPrf in onCreate and sent as user_id in the dashboard and tips requests; it is
     * null when no id was stored.
     */
    var userid: String? = ""
    var mobile: String? = ""
    var username: String? = ""
    var referral_code: String? = ""
    var share_referral_content: String? = ""
    var display_referral_content: String? = ""


    var categoryresponse: String? = ""
    internal lateinit var recyclerviewcourse: RecyclerView
    val categorymodel = ArrayList<CategoryModel>()

    private var gridLayoutManager: GridLayoutManager? = null


    /**
     * Two expandable groups built in onCreate and shown by FAQRecyclertestAdapter in the header's
     * recyclerviewcourse list.
     */
    internal val drawerGroups: MutableList<DarwerListCourse> = ArrayList()
    /**
     * Names that drive the group-building loop in onCreate: "My Wallet" selects the wallet group
     * and any other name the bank-account group.
     */
    private var arraylistname: MutableList<String> = ArrayList()
    internal var arraylistresult: MutableList<String> = ArrayList()
    /**
     * Rows for rvfundhistory in the full layout; apigetdashboarddata() clears it at the start of
     * every call and refills it from the result array.
     */
    val homeModel = ArrayList<HomeModel>()
    /**
     * Rows for rvfundhistory in the reduced layout; apigetfakedata() clears it and refills it from
     * the tips array.
     */
    val paperCategoryModel = ArrayList<PaperCategoryModel>()
    var wallet_amt: String? = ""
    var mobile_no: String? = ""
    /**
     * Holds betting_status from the dashboard response: "0" selects the reduced layout and any
     * other value the full one. It is also handed to HomeAdapter.
     */
    var rvstatus: String? = ""
    var share_msg: String? = ""
    var app_link: String? = ""
    /**
     * The installed package's versionName, read in onCreate. apigetdashboarddata() compares it as
     * a plain string with user_current_version, and showUpdateDialog() splits it into numbers.
     */
    var currentVersion: String = ""
    var user_current_version: String = ""
    /**
     * Set from the dashboard response; an installed version below it hides Skip in the update
     * dialog.
     */
    var user_minimum_version: String = ""
    var pop_status: String = ""
    var updateMessage: String = ""
    var link: String = ""
    var link_btn_text: String = ""
    var action_type: String = ""
    var action_btn_text: String = ""
    var app_date: String = ""
    /**
     * Loaded from MyPrf in onCreate and sent with each dashboard request.
     */
    private var player_id: String? = ""
    private lateinit var tvwallet: TextView


    /**
     * Binds the views, wires the drawer, menu and button listeners, reads the installed version
     * and starts the slider request. The dashboard request is left to onResume, which the
     * lifecycle always runs after this.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        tvwallet = findViewById(R.id.tvwallet)
        rlstarline = findViewById(R.id.rlstarline)
        rldesawar = findViewById(R.id.rldesawar)
        // Created here so that onResume and the refresh listener can call dismiss() before
        // showUpdateDialog() has ever run. Reading the lateinit field without this assignment would
        // throw UninitializedPropertyAccessException.
        updateDialog = Dialog(this)
        // The refresh listener set further down turns the indicator on, and each outcome of
        // apigetdashboarddata() turns it off again.
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        mSwipeRefreshLayout.isRefreshing = false


        createFab = findViewById(R.id.createFab)
        addimg = findViewById(R.id.addimg)
        addLabelTextView = findViewById(R.id.addLabelTextView)
        createLayout = findViewById(R.id.createLayout)
        shareLabelTextView = findViewById(R.id.shareLabelTextView)
        shareLayout = findViewById(R.id.shareLayout)
        shareFab = findViewById(R.id.shareFab)
        createLabelTextView = findViewById(R.id.createLabelTextView)
        baseFloatingActionButton = findViewById(R.id.baseFloatingActionButton)
        referbtn = findViewById(R.id.referbtn)

        // Hidden at start; when it is shown, its click toggles the mini-menu of createLayout and
        // shareLayout.
        baseFloatingActionButton.visibility = View.GONE
        tvwhatappmobile = findViewById(R.id.tvmobile)
        lvwhatapp = findViewById(R.id.lvwhatapp)
        lvmobile = findViewById(R.id.lvmobile)
        rlwallet = findViewById(R.id.rlwallet)
        lvwhataap = findViewById(R.id.lvwhataap)
        imgback = findViewById(R.id.imgback)
        imgnoti = findViewById(R.id.imgnoti)
        imgmore = findViewById(R.id.imgmore)
        transferbutton = findViewById(R.id.transferbutton)
        transferLabelTextView = findViewById(R.id.transferLabelTextView)
        rvfundhistory = findViewById(R.id.rvfundhistory)
        // rvfundhistory holds either HomeAdapter or PaperCategory1Adapter, depending on
        // betting_status in the latest dashboard response.
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        // The lambda reads drawerLayout only when tapped, so assigning the field further down in
        // onCreate is enough.
        imgback.setOnClickListener { drawerLayout.openDrawer(Gravity.LEFT) }
        rlstarline.setOnClickListener { v ->
            Snackbar.make(drawerLayout, "Star Line Game coming soon!",Snackbar.LENGTH_SHORT).show()
        }
        addimg.setOnClickListener { v ->
            startActivity(Intent(this@Home, AddFunds::class.java))
        }

        referbtn.setOnClickListener { v ->
            startActivity(Intent(this@Home, Referapp::class.java))
        }

        drawerLayout = findViewById(R.id.drawer_layout)
        val navigationView: NavigationView = findViewById(R.id.nav_view)

        // Every drawer widget is looked up in header view 0 rather than in the activity layout.
        navHeader = navigationView.getHeaderView(0)
        recyclerviewcourse = navHeader.findViewById(R.id.recyclerviewcourse)
        tvlogout = navHeader.findViewById(R.id.tvlogout)
        tvchangepssword = navHeader.findViewById(R.id.tvchangepssword)
        tvplay = navHeader.findViewById(R.id.tvplay)
        tvnotices = navHeader.findViewById(R.id.tvnotices)
        tvnotification = navHeader.findViewById(R.id.tvnotification)
        tvrates = navHeader.findViewById(R.id.tvrates)
        tvratespp = navHeader.findViewById(R.id.tvratespp)
        tvshare = navHeader.findViewById(R.id.tvshare)
        tvusername = navHeader.findViewById(R.id.tvusername)
        tvmobile = navHeader.findViewById(R.id.tvmobile)
        tvmyprofile = navHeader.findViewById(R.id.tvmyprofile)

        tvbidhistory = navHeader.findViewById(R.id.tvHistory)
        lvcontactus = navHeader.findViewById(R.id.lvcontactus)
        lvequiery = navHeader.findViewById(R.id.lvequiery)
        imgNotices = navHeader.findViewById(R.id.imgNotices)
        imgRates = navHeader.findViewById(R.id.imgRates)
        imgHistory = navHeader.findViewById(R.id.imgHistory)
        imgPlay = navHeader.findViewById(R.id.imgPlay)
        imagelist = ArrayList()

        // dismiss() right after creation leaves the dialog hidden until the first request calls
        // show().
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        recyclerviewcourse.addItemDecoration(DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL))
        recyclerviewcourse!!.layoutManager = LinearLayoutManager(this)
        rlwallet.setOnClickListener { startActivity(Intent(this@Home, Wallet::class.java)) }


        // The getString calls use null defaults, so absent keys leave these fields null;
        // setText(null) on a TextView shows empty text.
        val prf = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = prf.getString("user_id", null)

        username = prf.getString("user_name", null)
        mobile = prf.getString("mobile", null)
        tvmobile.setText(mobile)
        tvusername.setText(username)

        categoryresponse = prf.getString("categoryresponse", null)

        player_id = prf.getString("player_id", null)
        Log.e("player_id", "player_id" + player_id)

        // Builds a confirmation dialog on every tap. Yes clears the login keys and moves to
        // MainActivity; No only closes the dialog.
        tvlogout.setOnClickListener { v ->
            val dialog = Dialog(this@Home)
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            @SuppressLint("InflateParams") val view = inflater.inflate(R.layout.dialoglogout, null, false)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            view.background = resources.getDrawable(R.drawable.roundalert)
            dialog.setContentView(view)
            val yes = dialog.findViewById<TextView>(R.id.yes)
            val no = dialog.findViewById<TextView>(R.id.no)
            dialog.show()
            yes.setOnClickListener { view ->

                val editor = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                editor.remove("user_id")
                editor.remove("pinenter")
                // commit() writes synchronously, so the removals are stored before MainActivity
                // starts and this activity finishes.
                editor.commit()
                startActivity(Intent(this@Home, MainActivity::class.java))
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                finish()
                dialog.dismiss()
            }
            no.setOnClickListener { v -> dialog.dismiss() }
        }

        tvmyprofile.setOnClickListener { startActivity(Intent(this@Home, Profile::class.java))
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }
        // share_msg comes from the dashboard response, so before the first response arrives it
        // still holds its initial empty value.
        tvshare.setOnClickListener {

            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, share_msg)
            intent.type = "text/plain"
            startActivity(intent)

        }
        // app_link is filled by the dashboard response and opened with ACTION_VIEW.
        tvratespp.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(app_link)
            startActivity(intent)
        }

        lvcontactus.setOnClickListener { v ->
            startActivity(Intent(this@Home, Contactus::class.java))
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }

        tvrates.setOnClickListener {


            startActivity(Intent(this@Home, Gamerates::class.java))
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }
        imgnoti.setOnClickListener {
            startActivity(Intent(this@Home, Notification::class.java))
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }
        tvnotification.setOnClickListener {
            startActivity(Intent(this@Home, Notification::class.java))
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }
        tvchangepssword.setOnClickListener { startActivity(Intent(this@Home, Changenewpassword::class.java))
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }
        tvplay.setOnClickListener { startActivity(Intent(this@Home, Howtoplay::class.java))
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }
        tvnotices.setOnClickListener { startActivity(Intent(this@Home, Notice::class.java))
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }
        lvequiery.setOnClickListener { startActivity(Intent(this@Home, Enquiry::class.java))
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }

        // Bidhistory receives back "1" and screen "2" as string extras.
        tvbidhistory.setOnClickListener {

            val intent = Intent(this@Home, Bidhistory::class.java)
            intent.putExtra("back", "1")
            intent.putExtra("screen", "2")
            startActivity(intent)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }



        // The dialog is dismissed first so a refresh never leaves an update dialog from the
        // previous response on screen. Every outcome of the request sets isRefreshing back to
        // false.
        mSwipeRefreshLayout.setOnRefreshListener {
            updateDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = true
            apigetdashboarddata()
        }

        // Two names mean the loop below runs twice and builds exactly two drawer groups.
        arraylistname.add("My Wallet")
        arraylistname.add("Bank Account")


        val size = arraylistname.size
        for (i in 0 until size) {

            if (arraylistname[i] == "My Wallet") {
                // The wallet group: five labelled rows with icons and string ids, one empty slot
                // with icon 0, white colours and a linear interpolator from the expandable-layout
                // Utils.
                drawerGroups.add(DarwerListCourse("My Wallet", "Wallet", R.drawable.ic_account_balance_wallet_black_24dp,
                        "3", "Add Funds", R.drawable.ic_add_circle_black_24dp,
                        "4", "Withdraw Fund", R.drawable.ic_compare_arrows_black_24dp,
                        "5", "Fund Request History ", R.drawable.ic_history_black_24dp,
                        "6", "Winning History ", R.drawable.ic_history_black_24dp,
                        "7", "", 0,
                        "8", R.color.white, R.color.white, Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR)))

            } else {
                // The bank-account group follows the same layout as the wallet group, with its own
                // labels, icons and string ids.
                drawerGroups.add(DarwerListCourse("Bank Account", "Manage Address", R.drawable.ic_account_circle_black_24dp,
                        "9", "Manage Bank Details", R.drawable.ic_receipt_black_24dp,
                        "10", "Manage PayTM", R.drawable.ic_payment_black_24dp,
                        "11", "Manage Google Pay", R.drawable.ic_payment_black_24dp,
                        "12", "Manage PhonePe", R.drawable.ic_payment_black_24dp,
                        "13", "", 0,
                        "0", R.color.white, R.color.white, Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR)))
            }
            // The adapter is reassigned on every pass. The last one holds both entries of drawerGroups.
            recyclerviewcourse.adapter = FAQRecyclertestAdapter(this@Home, drawerGroups)

        }
        // Taps on menu items reach onNavigationItemSelected in this class.
        navigationView.setNavigationItemSelectedListener(this)

        // Both contact rows use mobile_no from the dashboard response: one opens a chat link, the
        // other places a phone call.
        lvwhatapp.setOnClickListener { whatappcall() }

        lvmobile.setOnClickListener { callPhoneNumber() }

        imgmore.setOnClickListener { v ->
            //Creating the instance of PopupMenu
            val popup = PopupMenu(this@Home, imgmore)
            //Inflating the Popup using xml file
            popup.menuInflater.inflate(R.menu.popup_menu,
                    popup.menu)
            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.hindi) {
                    // Both choices pass restartProcess false, so setNewLocale() recreates the
                    // activity without ending the process.
                    setNewLocale("hi", false)
                } else if (item.itemId == R.id.english) {
                    setNewLocale("en", false)
                }
                true
            }
            popup.show()
        }

        // versionName stays "" if the lookup fails, and showUpdateDialog() needs its dotted parts to
        // parse as numbers.
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            currentVersion = pInfo.versionName
        } catch (e1: PackageManager.NameNotFoundException) {
            e1.printStackTrace()
        }

        // Loads both animations before the base button listener can use them in expandFabMenu()
        // and collapseFabMenu().
        getAnimations()
        baseFloatingActionButton.setOnClickListener { if (isFabMenuOpen) collapseFabMenu() else expandFabMenu() }

        // The label and the mini button both open Chatroom, so either one works as a tap target.
        createLabelTextView.setOnClickListener {
            startActivity(Intent(this@Home, Chatroom::class.java))
        }

        createFab.setOnClickListener {
            startActivity(Intent(this@Home, Chatroom::class.java))
        }

        shareFab.setOnClickListener { startActivity(Intent(this@Home, StarlineGame::class.java)) }
        rlstarline.setOnClickListener { startActivity(Intent(this@Home, StarlineGame::class.java)) }
        rldesawar.setOnClickListener { startActivity(Intent(this@Home, Galidesawar::class.java)) }

        // Only the slider request starts here; the dashboard request is made by onResume.
        apigetsliderimages()
    }


    /**
     * Each animation is loaded once and played on both createLayout and shareLayout in each expand
     * or collapse.
     */
    private fun getAnimations() {
        fabOpenAnimation = AnimationUtils.loadAnimation(this, R.anim.fab1_show)
        fabCloseAnimation = AnimationUtils.loadAnimation(this, R.anim.fabhide)
    }

    @SuppressLint("RestrictedApi")
    private fun expandFabMenu() {
        ViewCompat.animate(baseFloatingActionButton).rotation(45.0f).withLayer().setDuration(300).setInterpolator(OvershootInterpolator(10.0f)).start()
        createLayout.startAnimation(fabOpenAnimation)
        shareLayout.startAnimation(fabOpenAnimation)
        createFab.isClickable = true
        shareFab.isClickable = true

        isFabMenuOpen = true
    }

    @SuppressLint("RestrictedApi")
    private fun collapseFabMenu() {
        ViewCompat.animate(baseFloatingActionButton).rotation(0.0f).withLayer().setDuration(300).setInterpolator(OvershootInterpolator(10.0f)).start()
        createLayout.startAnimation(fabCloseAnimation)
        shareLayout.startAnimation(fabCloseAnimation)

        createFab.isClickable = false

        shareFab.isClickable = false

        isFabMenuOpen = false

    }

    /**
     * Opens an ACTION_VIEW link that carries mobile_no as its phone parameter; before the first
     * dashboard response, mobile_no is still empty.
     */
    fun whatappcall() {
        val url = "https://api.whatsapp.com/send?phone=$mobile_no"
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    /**
     * Dials mobile_no directly with ACTION_CALL. Any exception thrown while starting the call is
     * caught and only printed.
     */
    fun callPhoneNumber() {
        try {
            // API 23 and later grant CALL_PHONE at runtime, so the permission is checked before
            // the call intent is built.
            if (Build.VERSION.SDK_INT > 22) {

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    // Asks for the permission with request code 101 and returns without dialling
                    // on this tap.
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 101)
                    return
                }
                val intent = Intent(Intent.ACTION_CALL)
                intent.data = Uri.parse("tel:$mobile_no")



                startActivity(intent)
            } else {
                val intent = Intent(Intent.ACTION_CALL)

                intent.data = Uri.parse("tel:$mobile_no")
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }




    /**
     * Stores the language through App.localeManager, then finishes and restarts this activity with
     * its own intent so the views inflate again in the new locale. A true restartProcess would
     * also call System.exit(0). The method always returns true.
     */
    private fun setNewLocale(language: String, restartProcess: Boolean): Boolean {

        App.localeManager.setNewLocale(this, language)
        this.finish()

        startActivity(intent)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        if (restartProcess) {
            System.exit(0)
        }
        return true
    }


    /**
     * Builds a new non-cancelable dialog from updatedailogbox, filled with the update message,
     * link and button text from the latest dashboard response. Its update button opens link but
     * doesn't dismiss the dialog. Skip is shown only when the installed version is not below
     * user_minimum_version.
     */
    private fun showUpdateDialog() {
        updateDialog = Dialog(this)
        updateDialog.setTitle("")
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        @SuppressLint("InflateParams") val view = inflater.inflate(R.layout.updatedailogbox, null, false)

        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        updateDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        view.background = resources.getDrawable(R.drawable.roundalert)
        message = view.findViewById(R.id.tc)
        btnUpdate = view.findViewById(R.id.btnUpdate)
        tvSkip = view.findViewById(R.id.tvSkip)
        message.text = updateMessage
        btnUpdate.text = link_btn_text
        btnUpdate.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(link)
            startActivity(intent)
        }

// Check if current version is greater
// than minimum version required
        currentVersionParts = currentVersion.split(".").map { it.toInt() }
        minimumVersionParts = user_minimum_version.split(".").map { it.toInt() }

        // The versions are compared part by part as numbers, a missing part counting as 0, so
        // "1.10" counts as higher than "1.9". When installed is below minimum (1.2 < 1.5), Skip is
        // hidden and, with setCancelable(false), the dialog has no way to close.
        val firstDiff = (0 until maxOf(currentVersionParts.size, minimumVersionParts.size))
            .map { currentVersionParts.getOrElse(it) { 0 } - minimumVersionParts.getOrElse(it) { 0 } }.firstOrNull { it != 0 }
        // firstDiff is null when every part matches. For example, "1.2" against "1.2.0" gives the
        // differences 0, 0, 0, and ?: 0 treats that as equal, so Skip stays visible.
        if ((firstDiff ?: 0) < 0) {
            tvSkip.visibility = View.INVISIBLE
        } else {
            tvSkip.visibility = View.VISIBLE
        }

        tvSkip.setOnClickListener { v ->
            updateDialog.dismiss()
        }


        updateDialog.setContentView(view)

        // Back presses and outside taps can't close the dialog; dismiss() from Skip, onResume or
        // the refresh listener still does.
        updateDialog.setCancelable(false)
        updateDialog.show()


    }


    /**
     * Runs after onCreate and on every return to this screen. It reloads countdown, closes any
     * open update dialog and fetches the dashboard again, so the list and wallet are refreshed
     * each time the screen comes back.
     */
    public override fun onResume() {
        val prf = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // countdown is read only from MyPrf here: a missing key makes it null, and
        // apigetdashboarddata() runs the update check only when it reads "0".
        countdown = prf.getString("countdown", null)

        updateDialog.dismiss()
        apigetdashboarddata()
        super.onResume()
    }

    /**
     * The nav_home item clears the stored user_id with a synchronous commit and opens
     * MainActivity. Every item closes the drawer and returns true.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.nav_home) {
            val editor = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
            editor.remove("user_id")
            editor.commit()
            startActivity(Intent(this@Home, MainActivity::class.java))
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }


    /**
     * Runs only after Slider.init() in apigetsliderimages(), once imagelist holds the fetched
     * strings. It starts at slide 0, advances every 3000 ms and does not loop back to the first
     * slide.
     */
    private fun setupViews() {
        slider = findViewById(R.id.banner_slider)
        slider.setAdapter(MainSliderAdapter(this, imagelist))

        slider.setSelectedSlide(0)
        slider.setInterval(3000)
        slider.setLoopSlides(false)
        slider.setOnSlideClickListener { position -> position.toString() }
    }

    /**
     * Posts app_key alone, with no user fields. A "true" status fills imagelist and builds the
     * slider; any other status shows the server's msg. HTTP 500 and other HTTP errors get
     * different toasts, and a transport failure shows the exception message.
     */
    private fun apigetsliderimages() {
        imagelist.clear()
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())


            Log.e("internalObject", "res     $internalObject")
            val call = AppUtils.getService().apigetsliderimages(internalObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {


                    if (response.isSuccessful) {
                        val res = response.body()!!.toString()

                        val jsonObject = JSONObject(res)
                        val message: String?
                        message = jsonObject.getString("status")

                        // status is read with getString and compared as text, so only the exact
                        // string "true" counts as success.
                        if (message=="true") {
                            pDialog.dismiss()
                            val results = jsonObject.getJSONArray("sliderdata")


                            for (i in 0 until results.length()) {
                                val jsonObject1 = results.getJSONObject(i)
                                imagelist.add(jsonObject1.getString("slider_image"))
                            }


                            // The image loader must be registered with Slider before setupViews()
                            // attaches the adapter.
                            Slider.init(PicassoImageLoadingService(this@Home))
                            slider = findViewById(R.id.banner_slider)
                            slider.setInterval(3000)
                            setupViews()


                        } else {
                            pDialog.dismiss()
                            Snackbar.make(findViewById<View>(R.id.mainrelay) as RelativeLayout,jsonObject.getString("msg"),
                                    Snackbar.LENGTH_SHORT).show()


                        }

                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@Home, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Home, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT).show()
                        }
                    }

                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Home, t.message, Toast.LENGTH_SHORT).show()
                }
            })


        } else {
            pDialog.dismiss()
            Snackbar.make(findViewById<View>(R.id.mainrelay) as RelativeLayout,"No Internet Connection", Snackbar.LENGTH_SHORT).show()

        }


    }

    /**
     * Sends app_key, user_id and player_id, then applies the response in order. It stores the
     * wallet, contact and referral fields, chooses the full or reduced layout, and saves values to
     * MyPrf. When status is "true", it may open the update dialog and then rebuilds the game list.
     */
    private fun apigetdashboarddata() {
        val prf = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // A missing stored player_id sends "" rather than null; otherwise the value read in
        // onCreate is kept.
        if (prf.getString("player_id", null) == null) player_id = ""
        // Clearing and notifying first removes stale rows while the request runs. The ?. skips the
        // notify while no adapter is set yet, as on the first onResume.
        homeModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(this)) {
            // Hidden while the request runs and shown again at the top of onResponse, for both
            // successful and error codes. After onFailure they stay hidden until a later response
            // arrives.
            transferbutton.visibility = View.GONE
            referbtn.visibility = View.GONE

            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("user_id", userid)
            internalObject.addProperty("player_id", player_id)
            Log.e("jsob", "    1    $internalObject")
            val call = AppUtils.getService().apigetdashboarddata(internalObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                    transferbutton.visibility = View.VISIBLE
                    referbtn.visibility = View.VISIBLE
                    if (response.isSuccessful) {
                        val jsonResponse = response.body()!!.toString()
                        val jsob = JSONObject(jsonResponse)
                        // org.json getString throws JSONException on a missing key, so each of
                        // these keys is read from every successful body before status is checked.
                        wallet_amt = jsob.getString("wallet_amt")
                        mobile_no = jsob.getString("mobile_no")
                        rvstatus = jsob.getString("betting_status")
                        share_msg = jsob.getString("share_msg")
                        app_link = jsob.getString("app_link")
                        referral_code = jsob.getString("referral_code")
                        share_referral_content = jsob.getString("share_referral_content")
                        display_referral_content = jsob.getString("display_referral_content")
                        transferpointsstatus = jsob.getString("transfer_point_status")

                        // The listener is replaced on every response, so a change in
                        // transfer_point_status takes effect on the next tap.
                        if (transferpointsstatus == "1") {
                            transferbutton.setOnClickListener {
                                startActivity(Intent(this@Home, TransferPoints::class.java))
                            }
                        } else {

                            transferbutton.setOnClickListener {
                                Toast.makeText(this@Home, "You are not authorised to transfer points, Please Contact to Admin.",
                                        Toast.LENGTH_SHORT).show()
                            }
                        }

                        // In the reduced layout, game, wallet and play entries are hidden, and
                        // apigetfakedata() loads tips. Its callback runs after this one returns,
                        // so its tips adapter replaces the HomeAdapter that this callback sets
                        // below when status is "true".
                        if (rvstatus == "0") {
                            transferbutton.visibility = View.GONE
                            transferLabelTextView.visibility = View.GONE
                            referbtn.visibility = View.GONE
                            addimg.visibility = View.GONE
                            addLabelTextView.visibility = View.GONE
                            recyclerviewcourse.visibility = View.GONE
                            lvwhataap.visibility = View.VISIBLE
                            rlstarline.visibility = View.GONE
                            rldesawar.visibility = View.GONE
                            rlwallet.visibility = View.INVISIBLE
                            imgPlay.visibility = View.GONE
                            imgNotices.visibility = View.GONE
                            imgRates.visibility = View.GONE
                            imgHistory.visibility = View.GONE
                            tvrates.visibility = View.GONE
                            tvbidhistory.visibility = View.GONE
                            tvnotices.visibility = View.GONE
                            tvplay.visibility = View.GONE
                            apigetfakedata()
                        } else {
                            transferbutton.visibility = View.VISIBLE
                            transferLabelTextView.visibility = View.VISIBLE
                            referbtn.visibility = View.VISIBLE
                            referbtn.setAnimation(AnimationUtils.loadAnimation(this@Home, R.anim.rotation))
                            addimg.visibility = View.VISIBLE
                            addLabelTextView.visibility = View.VISIBLE
                            tvrates.visibility = View.VISIBLE
                            tvbidhistory.visibility = View.VISIBLE
                            tvnotices.visibility = View.VISIBLE
                            tvplay.visibility = View.VISIBLE
                            imgPlay.visibility = View.VISIBLE
                            imgNotices.visibility = View.VISIBLE
                            imgRates.visibility = View.VISIBLE
                            imgHistory.visibility = View.VISIBLE
                            lvwhataap.visibility = View.VISIBLE
                            rlstarline.visibility = View.VISIBLE
                            rldesawar.visibility = View.VISIBLE
                            rlwallet.visibility = View.VISIBLE
                            recyclerviewcourse.visibility = View.VISIBLE

                        }

                        // Saves the contact number and referral texts to MyPrf so they can be read
                        // outside this activity.
                        val editor = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                        editor.putString("whatappnumber", mobile_no)
                        editor.putString("referral_code", referral_code)
                        editor.putString("share_referral_content", share_referral_content)
                        editor.putString("display_referral_content", display_referral_content)
                        editor.apply()
                        editor.commit()
                        tvwhatappmobile.text = mobile_no
                        tvwallet.text = wallet_amt
                        mSwipeRefreshLayout.isRefreshing = false
                        pDialog.dismiss()
                        // The fields above are stored and shown before status is checked, so they
                        // update even when status isn't "true".
                        val message = jsob.getString("status")
                        if (message == "true") {
                            user_current_version = jsob.getString("user_current_version")
                            user_minimum_version = jsob.getString("user_minimum_version")
                            pop_status = jsob.getString("pop_status")
                            updateMessage = jsob.getString("message")
                            link = jsob.getString("link")
                            link_btn_text = jsob.getString("link_btn_text")
                            action_type = jsob.getString("action_type")
                            action_btn_text = jsob.getString("action_btn_text")
                            app_date = jsob.getString("app_date")
                            Log.d("Robin", "onResponse: current - $user_current_version minimum - $user_minimum_version")

                            // Runs once while countdown reads "0": it writes "1" to both the
                            // preference and the field, so later refreshes and later onResume
                            // reads skip it. The dialog opens only when the server's version
                            // string differs from the installed one. Plain string comparison
                            // counts "1.2" and "1.2.0" as different, even though
                            // showUpdateDialog() treats them as equal.
                            if (countdown == "0") {
                                val editor2 = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                                editor2.putString("countdown", "1")
                                editor2.apply()
                                editor2.commit()
                                countdown = "1"

                                if (user_current_version != currentVersion) {

                                    showUpdateDialog()
                                }

                            }

                            // Each result entry becomes one HomeModel built from nine string
                            // fields, read in the order the constructor takes them.
                            val results = jsob.getJSONArray("result")
                            for (i in 0 until results.length()) {
                                val jsonObject = results.getJSONObject(i)
                                homeModel.add(HomeModel(jsonObject.getString("game_id"),
                                        jsonObject.getString("game_name"),
                                        jsonObject.getString("open_time"),
                                        jsonObject.getString("close_time"),
                                        jsonObject.getString("msg"),
                                        jsonObject.getString("msg_status"),
                                        jsonObject.getString("open_result"),
                                        jsonObject.getString("close_result"),
                                        jsonObject.getString("game_chart_url")))
                            }

                            // getString never returns null, so rvstatus!! holds after the
                            // assignment above.
                            val categoryAdapter = HomeAdapter(this@Home, homeModel,rvstatus!!)
                            rvfundhistory.setAdapter(categoryAdapter)
                            categoryAdapter.setItemClickListener(HomeDashboardItemClickListener())

                        } else {
                            // A status other than "true" shows the server's msg and leaves the
                            // list empty, because homeModel was cleared before the request.
                            Snackbar.make(drawerLayout, jsob.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        if (response.code() == 500) {
                            Toast.makeText(this@Home, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Home, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.isRefreshing = false
                    Toast.makeText(this@Home, t.message, Toast.LENGTH_SHORT).show()
                }
            })


        } else {
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            Snackbar.make(drawerLayout, R.string.nointernet, Snackbar.LENGTH_SHORT).show()

        }


    }

    /**
     * Posts app_key and user_id to the tips endpoint and, on a "true" status, shows each tip in
     * rvfundhistory through PaperCategory1Adapter. Any other status dismisses the spinner and
     * changes nothing else.
     */
    fun apigetfakedata() {
        paperCategoryModel.clear()
        val netstate = AppUtils.isNetworkAvalilable(this)
        if (netstate) {

            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("user_id", userid)
            Log.e("jsob", "    1    $internalObject")
            val call = AppUtils.getService().apigettipslist(internalObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val jsobj = response.body()!!.toString()
                        val jsob = JSONObject(jsobj)
                        pDialog.dismiss()
                        val message = jsob.getString("status")

                        if (message == "true") {

                            val results = jsob.getJSONArray("tips")
                            for (i in 0 until results.length()) {
                                val jsonObject = results.getJSONObject(i)
                                // Each tip keeps four string fields: tips_id, title, banner_image
                                // and insert_date.
                                paperCategoryModel.add(PaperCategoryModel(jsonObject.getString("tips_id"),
                                        jsonObject.getString("title"),
                                        jsonObject.getString("banner_image"),
                                        jsonObject.getString("insert_date")))

                            }

                            val categoryAdapter = PaperCategory1Adapter(this@Home, paperCategoryModel)
                            rvfundhistory.setAdapter(categoryAdapter)
                            categoryAdapter.setItemClickListener(HomeFakeDataItemClickListener(this@Home))

                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@Home, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Home, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Home, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(findViewById<View>(R.id.mainrelay) as RelativeLayout, R.string.nointernet, Snackbar.LENGTH_SHORT).show()

        }


    }


    /**
     * Asks the server about one game, identified by iconid. Every result entry whose game_status
     * is "1" starts Dashboard with the title and id as extras, so two such entries would open it
     * twice. When no entry matches, nothing happens and no message is shown.
     */
    fun apicheckgamesactiveinactive(iconid: String, title: String) {
        val netstate = AppUtils.isNetworkAvalilable(this)
        if (netstate) {


            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("game_id", iconid)


            Log.e("internalObject", "" + internalObject)

            val call = AppUtils.getService().apicheckgamesactiveinactive(internalObject)


            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {


                    if (response.isSuccessful) {
                        val res = response.body()!!.toString()

                        val jsonObject = JSONObject(res)


                        pDialog.dismiss()

                        val results = jsonObject.getJSONArray("result")

                        for (i in 0 until results.length()) {
                            val jsonObject1 = results.getJSONObject(i)
                            val game_status = jsonObject1.getString("game_status")
                            Log.e("game_status", "       $game_status")
                           if( game_status=="1")
                            {
                                val intent = Intent(this@Home, Dashboard::class.java)
                                intent.putExtra("title", title)
                                intent.putExtra("id", iconid)
                                startActivity(intent)
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            }



                        }

                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@Home, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Home, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT).show()
                        }
                    }

                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Home, t.message, Toast.LENGTH_SHORT).show()
                }
            })


        } else {
            pDialog.dismiss()
            Snackbar.make(drawerLayout, R.string.nointernet, Snackbar.LENGTH_SHORT).show()

        }

    }


    /**
     * The first press shows a toast and arms exit for 2 seconds; a second press within that time
     * closes every activity in this task through finishAffinity().
     */
    override fun onBackPressed() {

        if (exit) {
            finishAffinity()
        } else {
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
            // Handler() binds to the looper of the calling thread, here the main thread, where the
            // reset later runs.
            Handler().postDelayed({ exit = false }, 2 * 1000)
        }
        exit = true

    }


    /**
     * The initial "0" never reaches a dashboard response, because onResume overwrites it from
     * MyPrf before it starts each request.
     */
    var countdown: String? = "0"

}

/**
 * A tap handler for HomeAdapter rows (apigetdashboarddata uses HomeDashboardItemClickListener);
 * onItemClick has an empty body.
 */
internal class HomeItemClickListener : HomeAdapter.ItemClickListener {
    override fun onItemClick(view: View, category_id: String, gamename: String) {
    }


}

/**
 * A tap handler for PaperCategory1Adapter rows (apigetfakedata uses HomeFakeDataItemClickListener);
 * onItemClick has an empty body.
 */
internal class PaperCategoryItemClickListener(home: Home) : PaperCategory1Adapter.ItemClickListener {

    override fun onItemClick(view: View, category_id: String, category_name: String) {
    }
}
