/*
 * Holds one calendar entry's display text, time and selection flags as a mutable bean with no
 * validation, all strings starting as null.
 */
package com.callador.install.eventviewer.model

class CalendarModel {
    var date: String? = null
    var identifier: String? = null
    var day: String? = null
    var timeInMillis: Long = 0
    var title: String? = null
    var isSelected: Boolean = false
    var font: String? = null
    var isTodaysDateSelected: Boolean = false
    var startDate: String? = null
    var endDate: String? = null


    /**
     * The getter and setter pair read and write the same isSelected field that is also public.
     */
    fun isCalendarSelected(): Boolean {
        return isSelected
    }


    fun setCalendarSelected(selected: Boolean) {
        isSelected = selected
    }

    /**
     * Font, the selection flags and the start and end dates are left out of this text.
     */
    override fun toString(): String {
        return "CalendarModel{" +
                "date='" + date + '\'' +
                ", identifier='" + identifier + '\'' +
                ", day='" + day + '\'' +
                ", title='" + title + '\'' +
                ", timeInMillis=" + timeInMillis +
                '}'
    }
}
