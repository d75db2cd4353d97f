// Stand-in for scottyab's ShowHidePasswordEditText (com.scottyab.showhidepasswordedittext), written from the app's calls,
// not the library's code. A password EditText with an eye icon at its end: tapping the icon (or calling
// togglePasswordVisibility) shows or hides the text.
package com.scottyab.showhidepasswordedittext

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

class ShowHidePasswordEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    var isPasswordVisible = false
        private set

    init {
        // Plain text input (the default) becomes a password input; a layout's own inputType is kept otherwise.
        if (inputType and InputType.TYPE_MASK_VARIATION == 0 && inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_TEXT)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        update()
    }

    // Non-null, as callers use text.length / text.isEmpty() directly.
    override fun getText(): Editable = super.getText() ?: SpannableStringBuilder()

    fun togglePasswordVisibility() {
        isPasswordVisible = !isPasswordVisible
        update()
    }

    private fun update() {
        transformationMethod = if (isPasswordVisible) null else PasswordTransformationMethod.getInstance()
        setSelection(length())
        // Fixed Material eye icons tinted with the hint color; the library's drawable_show,
        // drawable_hide and tint_color attributes are not read here.
        val icon = ContextCompat.getDrawable(context,
            if (isPasswordVisible) com.google.android.material.R.drawable.design_ic_visibility_off
            else com.google.android.material.R.drawable.design_ic_visibility)!!.mutate()
        icon.setTint(currentHintTextColor)
        val d = compoundDrawables
        setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], icon, d[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && event.x >= width - totalPaddingRight) {
            togglePasswordVisibility()
            return true
        }
        return super.onTouchEvent(event)
    }
}
