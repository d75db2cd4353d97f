/*
 * Reuses the Desawar chart screen, but reads the chart URL from the MyPrf prefs instead of from an
 * intent extra.
 */
package com.Ixsafen.dreamstarmaster

/** Starline chart: the URL StarlineGame keeps in prefs under starlinecharturlllll. */
class webviewstarline : webviewdesawar() {
    override fun charturl(): String? = getSharedPreferences("MyPrf", MODE_PRIVATE).getString("starlinecharturlllll", "")
}
