/*
 * Binds the base presenter to OnboardingView and adds no behavior of its own.
 */
package com.se.apps.ui.onboarding

import android.content.Context

import com.se.apps.ui.base.BasePresenterImp

class OnboardingPresenterImp(ctx: Context) : BasePresenterImp<OnboardingView>(ctx)
