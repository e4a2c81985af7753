/*
 * Grid span lookup in which only the last list position spans two columns and every other item
 * takes one.
 */
package com.se.apps.ui.preview

import androidx.recyclerview.widget.GridLayoutManager

import java.util.ArrayList

class ColorSpanSizeLookup(
    list: ArrayList<*>
) : GridLayoutManager.SpanSizeLookup() {

    private val list = list

    override fun getSpanSize(position: Int): Int {
        return if (position == list.size - 1) {
            2
        } else {
            1
        }
    }
}
