/*
 * View contract for the device info screen, adding nothing to BaseView.
 */
package com.se.apps.ui.deviceinfo

import com.se.apps.ui.base.BaseView

interface DeviceInfoView : BaseView
