/*
 * Formats numbers as text with English comma grouping, choosing decimal places by runtime type
 * and, for Float and Double, by whether the value has a fractional part.
 */
package com.se.apps.util

import java.math.BigDecimal
import java.math.BigInteger
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.roundToInt

object NumberUtil {
    /**
     * English fixes comma grouping and a dot decimal separator regardless of device locale.
     */
    val locale = Locale.ENGLISH
    fun formatNumber(number: Number): String {
        // Precision "00" parses as zero, so Int, BigInteger and Long print whole with grouping:
        // 1234567 gives "1,234,567".
        return when (number) {
            is Int -> String.format(locale, "%,.00f", (number * 100f).roundToInt() / 100f)
            is BigInteger -> String.format(locale, "%,.00f", BigDecimal(number))
            is Float -> {
                // Rounds to two places; prints them only for a fraction: 1234.56f gives "1,234.56".
                String.format(
                    locale,
                    "%,.0${if (hasFraction(number)) 2 else 0}f",
                    (number * 100f).roundToInt() / 100f
                )
            }

            is Double -> String.format(
                locale,
                "%,.0${if (hasFraction(number)) 2 else 0}f",
                BigDecimal.valueOf(number)
            )

            is Long -> String.format(locale, "%,.00f", BigDecimal.valueOf(number))
            is BigDecimal -> String.format(
                locale,
                "%,.0${if (hasFraction(number)) "4" else 0}f",
                number
            )

            else -> "NaN" // Fallback for unsupported types
        }
    }

    /**
     * True only for a Float or Double whose ceiling exceeds it: 2.5 gives true, 2.0 gives false;
     * every other type gives false.
     */
    fun hasFraction(number: Number): Boolean {
        return when (number) {
            is Float -> {
                (ceil(number) > number)
            }

            is Double -> {
                (ceil(number) > number)
            }

            else -> false
        }
    }
}
