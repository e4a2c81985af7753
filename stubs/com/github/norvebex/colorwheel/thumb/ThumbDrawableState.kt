// Stand-in for the thumb state of com.github.norvebex.colorwheel (not served here): the stand-in
// thumb keeps no state of its own, so every instance is EMPTY_STATE and parcels to nothing.
package com.github.norvebex.colorwheel.thumb

import android.os.Parcel
import android.os.Parcelable

class ThumbDrawableState private constructor() : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ThumbDrawableState> {
        @JvmField
        val EMPTY_STATE = ThumbDrawableState()

        override fun createFromParcel(parcel: Parcel): ThumbDrawableState = EMPTY_STATE

        override fun newArray(size: Int): Array<ThumbDrawableState?> = arrayOfNulls(size)
    }
}
