/*
 * Holds two arrays of durations plus empty nested classes that have no members.
 */
package com.se.apps.util

object Constant {

    class SubOption

    class Category

    class WallpaperCategory

    class FlashType

    class Event

    class Font

    class AnimType

    class ClosingMethod

    class VibrationType

    class AlarmRepeat

    /**
     * Five entries of 120 followed by one of 1000.
     */
    val frameDurations =
        longArrayOf(
            120,
            120,
            120,
            120,
            120,
            1000
        )

    /**
     * Ten entries of 500 followed by a final 0.
     */
    val tickDurations =
        longArrayOf(
            500,
            500,
            500,
            500,
            500,
            500,
            500,
            500,
            500,
            500,
            0
        )




}
