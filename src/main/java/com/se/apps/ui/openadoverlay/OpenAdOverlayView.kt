/*
 * Marker view contract for the ad overlay that declares nothing beyond BaseView.
 */
package com.se.apps.ui.openadoverlay

import com.se.apps.ui.base.BaseView

interface OpenAdOverlayView : BaseView
