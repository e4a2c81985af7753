/*
 * Marker interface that extends BaseView and declares no members.
 */
package com.se.apps.ui.batteryalarm

import com.se.apps.ui.base.BaseView

interface BatteryAlarmView : BaseView {}
