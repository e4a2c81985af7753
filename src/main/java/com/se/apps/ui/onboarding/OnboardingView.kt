/*
 * Marker view contract for onboarding that declares nothing beyond BaseView.
 */
package com.se.apps.ui.onboarding

import com.se.apps.ui.base.BaseView

interface OnboardingView : BaseView
