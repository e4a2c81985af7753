/*
 * Contract the main screen implements so handlers can push into it an indicator percentage, the
 * nine category animation lists and app setting changes.
 */
package com.se.apps.ui.main

import com.se.apps.data.model.AnimModel
import com.se.apps.data.model.AppEventModel
import com.se.apps.ui.base.BaseView

interface MainView : BaseView {

    /**
     * percent is nullable, and this interface leaves what null means to the implementations.
     */
    fun showIndicator(percent: Int?)

    /**
     * Parameter order matches the index order that AnimationDataHandler unpacks.
     */
    fun showAnimationData(
        premium: MutableList<AnimModel>,
        characters: MutableList<AnimModel>,
        faces: MutableList<AnimModel>,
        animals: MutableList<AnimModel>,
        loves: MutableList<AnimModel>,
        batteries: MutableList<AnimModel>,
        fireworks: MutableList<AnimModel>,
        abstracts: MutableList<AnimModel>,
        others: MutableList<AnimModel>
    )

    fun onAppSettingsChanged(model: AppEventModel)
}
