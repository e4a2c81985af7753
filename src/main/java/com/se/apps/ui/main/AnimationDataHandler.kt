/*
 * Unpacks a list of nine entries into the nine category arguments of MainView.showAnimationData.
 * Index 0 becomes premium and index 8 becomes others, the same order in which separateByCategory
 * builds its lists.
 */
package com.se.apps.ui.main

import com.se.apps.data.model.AnimModel

class AnimationDataHandler(private val view: MainView) : (List<*>) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(data: List<*>) {
        // Fewer than nine entries throw IndexOutOfBoundsException, and an entry that is not a list
        // throws ClassCastException; element types are not checked.
        view.showAnimationData(
            data[0] as MutableList<AnimModel>,
            data[1] as MutableList<AnimModel>,
            data[2] as MutableList<AnimModel>,
            data[3] as MutableList<AnimModel>,
            data[4] as MutableList<AnimModel>,
            data[5] as MutableList<AnimModel>,
            data[6] as MutableList<AnimModel>,
            data[7] as MutableList<AnimModel>,
            data[8] as MutableList<AnimModel>
        )
    }
}
