/*
 * Builds a date dialog entirely in code. show() parses the builder's date and makes three
 * NumberPickers, whose day range follows the chosen year and month. It lays them out under an
 * optional title, adds two buttons, and shows a Dialog. Confirm dismisses the dialog, then calls
 * the listener with the picked values and the zero-padded year-month-day text. Builder setters
 * return the builder for chaining, and several names set the same field.
 */
package com.minevik.hosekeeper.widget

// DatePicker: a year/month/day picker dialog; its listener gets year, 1-based month, day and "yyyy-MM-dd".

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import java.util.Calendar
import java.util.Locale

class DatePicker private constructor(private val builder: Builder) {

    /**
     * Defaults: years 1970 to 2050, text size 16 sp, and an empty date, which means today.
     */
    class Builder(val context: Context, val listener: (year: Int, month: Int, day: Int, dateDesc: String) -> Unit) {
        var confirm = "确定"; var cancel = "取消"; var color = Color.parseColor("#2d72f1")
        var dayMonthYear = false; var cancelable = true; var minYear = 1970; var lastYear = 2050
        var size = 16; var date = ""; var titleText = ""

        fun confirmText(s: String) = apply { confirm = s }
        fun textConfirm(s: String) = confirmText(s)
        fun setConfirmText(s: String) = confirmText(s)
        fun setSubmitText(s: String) = confirmText(s)
        fun cancelText(s: String) = apply { cancel = s }
        fun textCancel(s: String) = cancelText(s)
        fun setCancelText(s: String) = cancelText(s)
        fun confirmColor(c: Int) = apply { color = c }
        fun colorConfirm(c: Int) = confirmColor(c)
        fun setConfirmColor(c: Int) = confirmColor(c)
        fun setTitleColor(c: Int) = confirmColor(c)
        fun showDayMonthYear(b: Boolean) = apply { dayMonthYear = b }
        fun setTwoLabel(b: Boolean) = showDayMonthYear(b)
        fun setCancelable(b: Boolean) = apply { cancelable = b }
        fun maxYear(y: Int) = apply { lastYear = y }
        fun setMaxYear(y: Int) = maxYear(y)
        fun setYearFrom(y: Int) = maxYear(y)
        fun textSize(sp: Int) = apply { size = sp }
        fun viewTextSize(sp: Int) = textSize(sp)
        fun setTextSize(sp: Int) = textSize(sp)
        /**
         * Null becomes empty, which show() treats as no date, falling back to today.
         */
        fun selectedDate(d: String?) = apply { date = d ?: "" }
        fun setDefaultDate(d: String?) = selectedDate(d)
        fun title(t: String) = apply { titleText = t }
        fun build() = DatePicker(this)
    }

    fun show(activity: Activity) {
        val cal = Calendar.getInstance()
        // The date is used only when it splits into exactly three numbers. For example, 2024-3-5
        // gives 2024, 3, 5, and month 3 is set as month index 2. Anything else, including an empty
        // date, leaves today. Calendar is lenient, so 2023-02-30 rolls over to 2 March.
        builder.date.split("-").mapNotNull { it.trim().toIntOrNull() }.takeIf { it.size == 3 }?.let {
            cal.set(it[0], it[1] - 1, it[2])
        }
        // The upper year bound is raised to the selected year when needed, so a date past lastYear
        // still shows. A year before minYear is clamped up by picker.
        val year = picker(activity, builder.minYear, maxOf(builder.lastYear, cal.get(Calendar.YEAR)), cal.get(Calendar.YEAR))
        val month = picker(activity, 1, 12, cal.get(Calendar.MONTH) + 1)
        val day = picker(activity, 1, 31, cal.get(Calendar.DAY_OF_MONTH))
        // Sets the day picker's maximum to the real length of the chosen month: February 2024
        // gives 29, February 2023 gives 28. It runs once now and again after each year or month
        // change.
        val fixDays = {
            val c = Calendar.getInstance().apply { set(year.value, month.value - 1, 1) }
            day.maxValue = c.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        fixDays()
        year.setOnValueChangedListener { _, _, _ -> fixDays() }
        month.setOnValueChangedListener { _, _, _ -> fixDays() }

        val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; setPadding(24, 24, 24, 24) }
        if (builder.titleText.isNotEmpty()) root.addView(TextView(activity).apply {
            text = builder.titleText; textSize = builder.size.toFloat(); gravity = Gravity.CENTER
        })
        val row = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER }
        (if (builder.dayMonthYear) listOf(day, month, year) else listOf(year, month, day)).forEach { row.addView(it) }
        root.addView(row)
        val buttons = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.END }
        // Created before the buttons so that their click handlers can dismiss it.
        val dialog = Dialog(activity)
        buttons.addView(Button(activity).apply {
            text = builder.cancel; textSize = builder.size.toFloat(); setOnClickListener { dialog.dismiss() }
        })
        buttons.addView(Button(activity).apply {
            text = builder.confirm; textSize = builder.size.toFloat(); setTextColor(builder.color)
            setOnClickListener {
                dialog.dismiss()
                // Month is 1-based here. Locale.US keeps the formatted digits ASCII whatever the
                // device locale, so 2024, 3, 5 gives 2024-03-05.
                builder.listener(year.value, month.value, day.value,
                    String.format(Locale.US, "%04d-%02d-%02d", year.value, month.value, day.value))
            }
        })
        root.addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setContentView(root)
        // When false, neither back nor a touch outside closes the dialog; only the two buttons do.
        dialog.setCancelable(builder.cancelable)
        dialog.show()
    }

    private fun picker(context: Context, min: Int, max: Int, value: Int) = NumberPicker(context).apply {
        // min and max are set before value because NumberPicker clamps value to its current range,
        // and the start value is also coerced into range first. wrapSelectorWheel false stops
        // scrolling from wrapping straight from 12 round to 1.
        minValue = min; maxValue = max; this.value = value.coerceIn(min, max); wrapSelectorWheel = false
    }
}
