/*
 * Presenter for the device info screen, adding nothing to BasePresenterImp.
 */
package com.se.apps.ui.deviceinfo

import android.content.Context
import com.se.apps.ui.base.BasePresenterImp

class DeviceInfoPresenterImp(ctx: Context) : BasePresenterImp<DeviceInfoView>(ctx)
