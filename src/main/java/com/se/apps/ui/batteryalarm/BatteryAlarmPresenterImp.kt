/*
 * Binds BasePresenterImp to BatteryAlarmView and adds no behaviour of its own.
 */
package com.se.apps.ui.batteryalarm

import android.content.Context
import com.se.apps.ui.base.BasePresenterImp

class BatteryAlarmPresenterImp(ctx: Context) : BasePresenterImp<BatteryAlarmView>(ctx) {
}
