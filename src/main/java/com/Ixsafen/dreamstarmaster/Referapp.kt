/*
 * Fills the page from three prefs: display_referral_content for the body, referral_code for the
 * code, and share_referral_content for the text handed to the share Intent. The body and code are
 * read once in onCreate, while the share text is read again on every click, so it reflects the
 * pref at that moment. A second button opens My_Referrals with a fade.
 */
package com.Ixsafen.dreamstarmaster

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

/** The user's referral code and text (prefs written by Home's dashboard), a share action and My_Referrals. */
class Referapp : BaseActivity() {
    lateinit var imgback: ImageView
    lateinit var tvcontent: TextView
    lateinit var tvcode: TextView
    lateinit var btnshare: AppCompatButton
    lateinit var btnreferrals: AppCompatButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referapp)
        imgback = findViewById(R.id.imgback)
        tvcontent = findViewById(R.id.tvcontent)
        tvcode = findViewById(R.id.tvcode)
        btnshare = findViewById(R.id.btnshare)
        btnreferrals = findViewById(R.id.btnreferrals)
        imgback.setOnClickListener { onBackPressed() }
        val prf = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        tvcontent.text = prf.getString("display_referral_content", "")
        tvcode.text = prf.getString("referral_code", "")
        btnshare.setOnClickListener {
            // ACTION_SEND with type text/plain offers the message to any app that accepts plain
            // text; it is started directly, without a chooser.
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_TEXT, prf.getString("share_referral_content", ""))
            intent.type = "text/plain"
            startActivity(intent)
        }
        btnreferrals.setOnClickListener {
            startActivity(Intent(this, My_Referrals::class.java))
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
    }
}
