/*
 * Splash view contract; it adds nothing to BaseView.
 */
package com.se.apps.ui.splash

import com.se.apps.ui.base.BaseView

interface SplashView : BaseView {

}
