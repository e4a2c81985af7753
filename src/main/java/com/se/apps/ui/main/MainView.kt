package com.se.apps.ui.main

import com.se.apps.data.model.AnimModel
import com.se.apps.data.model.AppEventModel
import com.se.apps.ui.base.BaseView

interface MainView : BaseView {

    fun showIndicator(position: Int?)

    /**
     * The nine lists arrive in this fixed order; AnimationDataHandler takes them from indexes 0
     * through 8.
     */
    fun showAnimationData(
        listFavorites: MutableList<AnimModel>,
        listElectricity: MutableList<AnimModel>,
        listAmoled: MutableList<AnimModel>,
        listAnalogPixel: MutableList<AnimModel>,
        listCharging: MutableList<AnimModel>,
        listDigitalWatch: MutableList<AnimModel>,
        listGlass: MutableList<AnimModel>,
        listFos: MutableList<AnimModel>,
        listQuote: MutableList<AnimModel>
    )

    fun onAppSettingsChanged(settings: AppEventModel)
}
