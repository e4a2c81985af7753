/*
 * Saves a ColorWheel's thumb state, touch-intercept flag and rgb color so the view can restore
 * them, building on View.BaseSavedState. The three-argument constructor copies the values from a
 * live wheel, writeToParcel writes them after the superclass state, and the parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.github.norvebex.colorwheel

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.view.View

import com.github.norvebex.colorwheel.thumb.ThumbDrawableState

class ColorWheelState : View.BaseSavedState {

    val thumbState: ThumbDrawableState
    val interceptTouchEvent: Boolean
    val rgb: Int

    constructor(parcel: Parcel) : super(parcel) {
        // A null thumb state in the parcel falls back to ThumbDrawableState.EMPTY_STATE.
        thumbState = parcel.readParcelable<ThumbDrawableState>(ThumbDrawableState::class.java.classLoader)
            ?: ThumbDrawableState.EMPTY_STATE
        // Q and later use readBoolean, older versions an int where only 1 means true;
        // writeToParcel makes the same SDK check, so both sides agree on one device.
        interceptTouchEvent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            parcel.readBoolean()
        } else {
            parcel.readInt() == 1
        }
        // The color is read last because writeToParcel writes it last.
        rgb = parcel.readInt()
    }

    constructor(
        superState: Parcelable?,
        colorWheel: ColorWheel,
        thumbState: ThumbDrawableState
    ) : super(superState) {
        this.thumbState = thumbState
        this.interceptTouchEvent = colorWheel.interceptTouchEvent
        this.rgb = colorWheel.rgb
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeParcelable(thumbState, flags)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            out.writeBoolean(interceptTouchEvent)
        } else {
            out.writeInt(if (interceptTouchEvent) 1 else 0)
        }
        out.writeInt(rgb)
    }

    companion object CREATOR : Parcelable.Creator<ColorWheelState> {
        override fun createFromParcel(parcel: Parcel): ColorWheelState {
            return ColorWheelState(parcel)
        }

        override fun newArray(size: Int): Array<ColorWheelState?> {
            return arrayOfNulls(size)
        }
    }
}
