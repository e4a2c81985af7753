/*
 * View contract for the battery info screen; adds nothing to BaseView.
 */
package com.se.apps.ui.batteryinfo

import com.se.apps.ui.base.BaseView

interface BatteryInfoView : BaseView
