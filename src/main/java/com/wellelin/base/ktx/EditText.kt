/*
 * Adds an input filter that drops an inserted single space or newline, while keeping the field's
 * existing filters.
 */
package com.wellelin.base.ktx

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

/**
 * 调用本方法会去除内置的键盘可能输入的\n空格字符
 */
fun EditText.blockWhitespace() {
    val filterArr = arrayListOf<InputFilter>()
    // Copies the current filters first so that assigning the new array does not discard any of
    // them.
    filterArr.addAll(this.filters)
    val inputFilter =
        InputFilter { source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int ->
            if (source == " " || source == "\n") {
                return@InputFilter ""
            }
            // Returning null keeps the inserted text unchanged, so a pasted "a b" still passes.
            return@InputFilter null
        }
    filterArr.add(inputFilter)
    this.filters = filterArr.toTypedArray()
}
