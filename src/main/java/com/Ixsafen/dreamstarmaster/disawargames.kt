/*
 * Shows the bet types of one Gali Desawar game and opens gamebiddisawar for the one tapped. Each
 * button maps to a type code, which is passed on as the id extra. The game id that arrived as this
 * screen's own id extra is passed on as gameid, along with the title.
 */
package com.Ixsafen.dreamstarmaster

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

/** Gali Desawar bet types of one game (extras title, id = game id); each opens gamebiddisawar. */
class disawargames : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disawargames)
        val title = intent.getStringExtra("title")
        findViewById<View>(R.id.imgback).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvtitle).text = title
        // The codes are left digit "1", right digit "3" and jodi "4". No button here sends "2".
        mapOf(R.id.btnleftdigit to "1", R.id.btnrightdigit to "3", R.id.btnjodidigit to "4").forEach { (v, code) ->
            findViewById<View>(v).setOnClickListener {
                // DisawarAdapter opens this screen only for a game open to play (msgStatus 1), hence game_status "1".
                startActivity(Intent(this, gamebiddisawar::class.java).putExtra("id", code).putExtra("title", title)
                    .putExtra("gameid", intent.getStringExtra("id")).putExtra("game_status", "1"))
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
            }
        }
    }
}
