// Stand-in for GoodieBag's Pinview (com.goodiebag.pinview), written from the app's calls, not the library's code.
// A row of one-digit EditText boxes (app:pinLength, default 4); typing moves to the next box, delete on an empty
// box goes back, and the listener fires each time all boxes are filled.
package com.goodiebag.pinview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout

class Pinview(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun interface PinViewEventListener {
        fun onDataEntered(pinview: Pinview, fromUser: Boolean)
    }

    private val boxes = ArrayList<EditText>()
    private var listener: PinViewEventListener? = null

    init {
        gravity = Gravity.CENTER
        val a = context.obtainStyledAttributes(attrs, R.styleable.Pinview)
        val length = a.getInt(R.styleable.Pinview_pinLength, 4)
        a.recycle()
        // Every box is a fixed 48dp wide; the library's pinWidth, pinHeight and splitWidth
        // attributes are not read.
        val size = (48 * resources.displayMetrics.density).toInt()
        for (i in 0 until length) {
            val box = EditText(context)
            box.gravity = Gravity.CENTER
            // Always numeric and never masked here; the library's inputType and password
            // attributes are ignored.
            box.inputType = InputType.TYPE_CLASS_NUMBER
            box.filters = arrayOf(InputFilter.LengthFilter(1))
            box.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    if (s.isEmpty()) return
                    if (i + 1 < length) boxes[i + 1].requestFocus()
                    if (boxes.all { it.length() == 1 }) listener?.onDataEntered(this@Pinview, true)
                }
            })
            box.setOnKeyListener { _, keyCode, event ->
                val back = keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && box.length() == 0 && i > 0
                if (back) boxes[i - 1].apply { setText(""); requestFocus() }
                back
            }
            boxes.add(box)
            addView(box, LayoutParams(size, LayoutParams.WRAP_CONTENT))
        }
    }

    /** The digits entered so far. */
    val value: String
        get() = boxes.joinToString("") { it.text }

    fun setTextColor(color: Int) = boxes.forEach { it.setTextColor(color) }

    fun setPinViewEventListener(listener: PinViewEventListener) {
        this.listener = listener
    }
}
