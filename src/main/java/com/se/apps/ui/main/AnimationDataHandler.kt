package com.se.apps.ui.main

class AnimationDataHandler(private val view: MainView) : (List<*>) -> Unit {

    /**
     * Expects at least nine entries, each a MutableList, in showAnimationData's parameter order;
     * otherwise indexing or casting throws.
     */
    override fun invoke(data: List<*>) {
        view.showAnimationData(
            data[0] as MutableList<*>,
            data[1] as MutableList<*>,
            data[2] as MutableList<*>,
            data[3] as MutableList<*>,
            data[4] as MutableList<*>,
            data[5] as MutableList<*>,
            data[6] as MutableList<*>,
            data[7] as MutableList<*>,
            data[8] as MutableList<*>
        )
    }
}
