/*
 * Names which label panel a layout listener serves: percent, time or date.
 */
package com.se.apps.widget

internal enum class Panel { PERCENT, TIME, DATE }
