package com.se.apps.util

import java.math.BigInteger
import org.junit.Assert.assertEquals
import org.junit.Test

class NumberUtilTest {
    @Test
    fun wholeNumbersHaveNoDecimalsFractionsTwo() {
        assertEquals("1,234", NumberUtil.formatNumber(BigInteger.valueOf(1234)))
        assertEquals("1,234.56", NumberUtil.formatNumber(1234.56f))
        assertEquals("30", NumberUtil.formatNumber(30f))
        assertEquals("3.70", NumberUtil.formatNumber(3.7))
    }
}
