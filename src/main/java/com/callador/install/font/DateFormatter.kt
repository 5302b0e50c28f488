/*
 * Converts between Date objects, millisecond timestamps and display strings. Timestamps in
 * DATE_TIME_FORMAT are read and written in UTC, then shown in the device zone and locale, while
 * CalendarModel dates are parsed from Date.toString() text. The day-bound helpers build local
 * midnight and 23:59:59.999, and the *Formatted methods pass those instants through formatMillis.
 * Most parsing helpers catch every exception, print it and return an empty string, "--" or null,
 * but formatCalendarDate and formatWith let failures reach the caller.
 */
package com.callador.install.font

import android.content.Context
import android.text.format.DateUtils
import com.callador.install.eventviewer.model.CalendarModel
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateFormatter {

    /**
     * Letters are date fields but "+0000" is literal text, so parsing needs exactly that suffix
     * and formatting always emits it; every use pairs the pattern with a UTC zone so the suffix
     * stays true.
     */
    private const val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS+0000"
    /**
     * CalendarModel.date holds Date.toString(), whose day and month names are always English, so
     * it is parsed with Locale.ENGLISH.
     */
    private const val DATE_TO_STRING_FORMAT = "EEE MMM dd HH:mm:ss zzzz yyyy"

    /**
     * Keeps the same local calendar day in the device zone and moves to 00:00:00.000, so 15:42
     * becomes midnight of that day.
     */
    fun startOfDay(date: Date?): Date {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    /**
     * The last millisecond of the local day, so a range from startOfDay to endOfDay covers the
     * whole day inclusively.
     */
    fun endOfDay(date: Date?): Date {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
        return calendar.time
    }

    /**
     * Steps back from now by the given minutes and formats in UTC; at 14:30 UTC, minutesAgo(15)
     * has a time part of 14:15 with +0000. A null from formatMillis becomes an empty string.
     */
    fun minutesAgo(minutes: Int = 0): String {
        val calendar = Calendar.getInstance()
        val minutesAgo = subtractMinutes(calendar.time, minutes)
        return formatMillis(DATE_TIME_FORMAT, minutesAgo.time).orEmpty()
    }

    /**
     * Unlike the other two helpers, this keeps formatMillis's null on failure. At UTC+2 local end
     * of day prints as 21:59:59.999+0000.
     */
    fun endOfTodayFormatted(): String? {
        val calendar = Calendar.getInstance()
        return formatMillis(DATE_TIME_FORMAT, endOfDay(calendar.time).time)
    }

    /**
     * Local midnight shifted to UTC: at UTC+2 the text shows 22:00:00.000+0000 on the previous UTC
     * day.
     */
    fun startOfTodayFormatted(): String {
        val calendar = Calendar.getInstance()
        return formatMillis(DATE_TIME_FORMAT, startOfDay(calendar.time).time).orEmpty()
    }

    /**
     * Parsing runs before the today check, so an unparsable date yields "--" even when today is
     * selected.
     */
    fun relativeDateLabel(model: CalendarModel): String {
        return try {
            val sdf = SimpleDateFormat(DATE_TO_STRING_FORMAT, Locale.ENGLISH)
            val calDate = sdf.parse(model.date)
            when {
                model.isTodaysDateSelected -> "Today"
                // Any exception in this block, including a failed parse, is caught below and
                // yields "--".
                isYesterday(calDate!!) -> "Yesterday"
                else -> SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(calDate)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            "--"
        }
    }

    /**
     * Same parse as relativeDateLabel but with no catch, so an unparsable model.date throws to the
     * caller.
     */
    fun formatCalendarDate(model: CalendarModel): String {
        val sdf = SimpleDateFormat(DATE_TO_STRING_FORMAT, Locale.ENGLISH)
        val calDate = sdf.parse(model.date)
        return SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(calDate!!)
    }

    fun formatMonthDay(date: String?, context: Context?): String {
        val inputFormat = SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH)
        inputFormat.timeZone = TimeZone.getTimeZone("UTC") // Treat input as UTC
        return try {
            // A null input or any mismatch with DATE_TIME_FORMAT, including a missing literal
            // +0000, throws and makes the method return an empty string.
            val parsedDate = inputFormat.parse(date)

            // Convert to system default timezone before formatting
            val outputFormat = SimpleDateFormat("MMM dd", Locale.getDefault())
            outputFormat.timeZone = TimeZone.getDefault() // Now convert to device timezone
            // The zone changes between parse and format, so the day can shift: 23:30 UTC renders
            // as the next day at UTC+2.
            outputFormat.format(parsedDate!!)

        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun formatHourMinute(date: String?, context: Context?): String {
        val inputFormat = SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH)
        inputFormat.timeZone = TimeZone.getTimeZone("UTC") // Treat input as UTC
        return try {
            val parsedDate = inputFormat.parse(date)

            // Convert to system default timezone before formatting
            val outputFormat = SimpleDateFormat("h:mm a", Locale.getDefault())
            outputFormat.timeZone = TimeZone.getDefault() // Now convert to device timezone

            // Only the AM/PM markers are overridden, so locales with other markers still print AM
            // or PM. With "h" there is no leading zero: 09:05 local becomes "9:05 AM".
            val amPmSymbols = DateFormatSymbols(Locale.getDefault())
            amPmSymbols.amPmStrings = arrayOf("AM", "PM") // Force uppercase AM/PM
            outputFormat.dateFormatSymbols = amPmSymbols

            outputFormat.format(parsedDate!!)

        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * dateTime must be a Date or a Number of epoch milliseconds, or SimpleDateFormat throws
     * IllegalArgumentException, which is not caught here; output uses the device zone.
     */
    fun formatWith(format: String?, dateTime: Any?): String {
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        return sdf.format(dateTime)
    }

    fun formatTime12h(time: String?): String {
        // Null or empty input returns "" without parsing, and a later failure leaves the initial
        // empty string in place.
        if (time == null || time.isEmpty()) return ""
        var formattedTime = ""
        val inputFormat = SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH)
        inputFormat.timeZone = TimeZone.getTimeZone("UTC") // Treat input as UTC

        try {
            val parsedDate = inputFormat.parse(time)

            // Convert to system default timezone before formatting
            val outputFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
            outputFormat.timeZone = TimeZone.getDefault() // Now convert to device timezone

            val amPmSymbols = DateFormatSymbols(Locale.getDefault())
            amPmSymbols.amPmStrings = arrayOf("AM", "PM") // Force uppercase AM/PM
            outputFormat.dateFormatSymbols = amPmSymbols

            // "hh" pads the hour, so 21:05 local becomes "09:05 PM".
            formattedTime = outputFormat.format(parsedDate!!)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return formattedTime
    }

    /**
     * Compares strictly against local midnight: exactly 00:00:00.000 today gives false, and any
     * later instant gives true.
     */
    fun isAfterStartOfToday(date1: Date?): Boolean {
        val date2 = Calendar.getInstance() // Current date and time
        // Set time to 00:00:00 (Start of the day)
        date2[Calendar.HOUR_OF_DAY] = 0
        date2[Calendar.MINUTE] = 0
        date2[Calendar.SECOND] = 0
        date2[Calendar.MILLISECOND] = 0
        val today = date2.time

        // Compare date1 with today's start (00:00)
        return today.before(date1) // True if date1 is after the start of today
    }

    @JvmStatic
    fun formatTimestampTo12h(rfc3339: String?): String {
        val inputFormat = SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH)
        inputFormat.timeZone = TimeZone.getTimeZone("UTC") // Treat input as UTC
        return try {
            // A null argument becomes the text "null" through toString(), fails to parse and
            // yields an empty string.
            val parsedDate = inputFormat.parse(rfc3339.toString())

            // Convert to system default timezone before formatting
            val outputFormat = SimpleDateFormat("MMM dd, hh:mm a", Locale.getDefault())
            outputFormat.timeZone = TimeZone.getDefault() // Now convert to device timezone

            // Month names follow the device locale, but the markers are always AM and PM, giving a
            // month abbreviation, a day and a padded 12-hour time.
            val amPmSymbols = DateFormatSymbols(Locale.getDefault())
            amPmSymbols.amPmStrings = arrayOf("AM", "PM") // Force uppercase AM/PM
            outputFormat.dateFormatSymbols = amPmSymbols

            outputFormat.format(parsedDate!!)

        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun formatMillis(dateFormat: String, dateInMillis: Long): String? {
        val format = SimpleDateFormat(dateFormat, Locale.getDefault())
        // This UTC zone alone decides the text; the calendar below only carries the instant, so
        // its zone does not change the output.
        format.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            // Convert milliseconds to Date
            val calendar = Calendar.getInstance()
            calendar.timeZone = TimeZone.getDefault()
            calendar.timeInMillis = dateInMillis
            format.format(calendar.time)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun isYesterday(date: Date): Boolean {
        // Adds one day and checks whether the result falls on the local today: 23:00 yesterday
        // plus 24 hours is 23:00 today, so it counts.
        return DateUtils.isToday(date.time + DateUtils.DAY_IN_MILLIS)
    }

    private fun subtractMinutes(date: Date?, minutesToSubtract: Int): Date {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar.time = date
        // A negative count moves the date forward; -10 adds ten minutes.
        calendar.add(Calendar.MINUTE, -minutesToSubtract)
        return calendar.time
    }
}
