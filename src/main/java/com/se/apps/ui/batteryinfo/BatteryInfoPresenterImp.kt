/*
 * Presenter for the battery info screen, adding nothing beyond its base.
 */
package com.se.apps.ui.batteryinfo

import android.content.Context
import com.se.apps.ui.base.BasePresenterImp

class BatteryInfoPresenterImp(ctx: Context) : BasePresenterImp<BatteryInfoView>(ctx)
