package com.bx.scan.bugoo.template.compute.science

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The calculator's display: shows the input, typed only through the calculator's own keys. */
class CaEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    init {
        showSoftInputOnFocus = false
    }
}
