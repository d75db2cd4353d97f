/*
 * Reuses every step of the parent bid form and only routes the finished request body to the
 * starline bid endpoint.
 */
package com.Ixsafen.dreamstarmaster

import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.gson.JsonObject

/** Starline bid form (bet types "1".."7", the same as DashboradForm's first seven); only the submit call differs. */
class DashboradFormStarline : DashboradForm() {
    override fun submitcall(body: JsonObject) = AppUtils.getService().apistarlinesubmitbid(body)
}
