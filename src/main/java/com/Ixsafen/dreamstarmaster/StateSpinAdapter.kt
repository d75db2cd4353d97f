package com.Ixsafen.dreamstarmaster

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Position 0 is the "Select State" placeholder that ManageAddress inserts. ArrayAdapter keeps the
 * passed list itself, so positions line up with stateid.
 */
class StateSpinAdapter internal constructor(activity: ManageAddress, list: MutableList<String>) : ArrayAdapter<String>(activity, R.layout.spiner_row1, list) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        // The cast requires the drop-down row to be a TextView. simple_spinner_dropdown_item is a
        // CheckedTextView.
        val tv = view as TextView

        if (position == 0) {
            // Set the hint text color gray
            tv.setTextColor(Color.GRAY)
        } else {
            tv.setTextColor(Color.BLACK)
        }
        return view
    }

    override fun isEnabled(position: Int): Boolean {
        // Blocks picking the placeholder from the drop-down only. setSelection(0) still selects it
        // when no saved state exists.
        return if (position == 0) {
            // Disable the first item from Spinner
            // First Item will be use for hint
            false
        } else {
            true
        }
    }
}
