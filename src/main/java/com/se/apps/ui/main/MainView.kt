package com.se.apps.ui.main

import com.se.apps.data.model.AppEventModel
import com.se.apps.ui.base.BaseView

interface MainView : BaseView {

    fun showIndicator(position: Int?)

    /**
     * The nine lists arrive in this fixed order; AnimationDataHandler takes them from indexes 0
     * through 8.
     */
    fun showAnimationData(
        listFavorites: MutableList<*>,
        listElectricity: MutableList<*>,
        listAmoled: MutableList<*>,
        listAnalogPixel: MutableList<*>,
        listCharging: MutableList<*>,
        listDigitalWatch: MutableList<*>,
        listGlass: MutableList<*>,
        listFos: MutableList<*>,
        listQuote: MutableList<*>
    )

    fun onAppSettingsChanged(settings: AppEventModel)
}
