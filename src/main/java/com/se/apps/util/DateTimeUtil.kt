/*
 * Provides lazily created, locale-dependent date formatters shared app-wide. It also provides
 * formatDate, which renders a timestamp with a given pattern in the default locale.
 */
package com.se.apps.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtil {

    val dateFormatShort by lazy { DateFormat.getDateInstance(DateFormat.SHORT) }

    val dateFormatMedium by lazy { DateFormat.getDateInstance(DateFormat.MEDIUM) }

    val dateFormatLong by lazy { DateFormat.getDateInstance(DateFormat.LONG) }

    /**
     * Uses LONG date style combined with SHORT time style.
     */
    val dateTimeFormatShort by lazy { DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT) }

    /**
     * A null timestamp formats the current time. A new SimpleDateFormat is built on each call, so
     * an invalid pattern throws IllegalArgumentException here.
     */
    fun formatDate(timestamp: Long?, format: String): String {
        val locale = Locale.getDefault()
        val formatter = SimpleDateFormat(format, locale)
        var date = Date()
        timestamp?.let {
            try {
                date = Date(it)
            } catch (nfEx: NumberFormatException) {
                nfEx.printStackTrace()
            }
        }
        return formatter.format(date)
    }

}
