/*
 * Builds styled form widgets in code: a bold grey label and three kinds of EditText for numbers,
 * two-line notes and free text. Each method creates a view and LinearLayout margins, applies the
 * styling, sets an id and returns the view without attaching it. The caller must add the view to a
 * LinearLayout for the margins to apply. All margins are in pixels, not dp.
 */
package `in`.qlc.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import `in`.qlc.fieldsense.R

class DesignControl {

    /**
     * The label keeps the caller's id unchanged and has only a 10 px bottom margin.
     */
    fun requiredTextView(id: Int, context: Context): TextView {
        val tv = TextView(context)
        val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.setMargins(0, 0, 0, 10)
        tv.setTypeface(null, Typeface.BOLD)
        tv.setLayoutParams(lp)
        tv.setTextColor(Color.parseColor("#AAAAAA"))
        tv.setId(id)
        return tv
    }

    fun getNumberEditText(id: Int, context: Context): EditText {
        val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        val edt = EditText(context)
        edt.setBackgroundResource(R.drawable.tv_border)
        lp.setMargins(5, 5, 0, 0)
        edt.setInputType(InputType.TYPE_CLASS_PHONE or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        edt.setLayoutParams(lp)
        // LengthFilter also cuts pasted text, so pasting 12 digits keeps the first 10.
        edt.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
        edt.setId(id)
        return edt
    }

    fun getTextAreaEditText(id: Int, context: Context): EditText {
        val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        val edt = EditText(context)
        edt.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        // Two fixed lines set the box height. START gravity aligns text to the leading edge.
        edt.setLines(2)
        edt.setBackgroundResource(R.drawable.tv_border)
        edt.setGravity(Gravity.START)
        edt.setId(id)
        lp.setMargins(5, 5, 0, 0)
        edt.setLayoutParams(lp)
        return edt
    }

    fun getEditText(id: Int, context: Context): EditText {
        val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        val edt = EditText(context)
        // This is the only builder whose id differs from its argument. Passing 7 gives 100007, so
        // findViewById must use the offset value.
        edt.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)

        // offset keeps these ids apart from the ones given to the other fields
        edt.setId(id + 100000)
        edt.setBackgroundResource(R.drawable.tv_border)
        lp.setMargins(5, 5, 0, 0)
        edt.setLayoutParams(lp)
        return edt
    }

}
