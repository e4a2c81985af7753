// Stand-in for Cloud Firestore (not served here): the increment sentinel DocumentReference.update applies.
package com.google.firebase.firestore

abstract class FieldValue internal constructor() {
    internal class Increment(private val by: Number) : FieldValue() {
        /** Whole numbers stay whole (as Long, like Firestore integers); a missing field counts as 0. */
        fun addTo(current: Any?): Number {
            val base = current as? Number ?: 0L
            val whole = base !is Double && base !is Float && by !is Double && by !is Float
            return if (whole) base.toLong() + by.toLong() else base.toDouble() + by.toDouble()
        }
    }

    companion object {
        @JvmStatic
        fun increment(l: Long): FieldValue = Increment(l)

        @JvmStatic
        fun increment(d: Double): FieldValue = Increment(d)
    }
}
