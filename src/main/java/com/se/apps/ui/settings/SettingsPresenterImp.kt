/*
 * Presenter for SettingsView that adds nothing to BasePresenterImp and is built from a context.
 */
package com.se.apps.ui.settings

import android.content.Context
import com.se.apps.ui.base.BasePresenterImp

class SettingsPresenterImp(ctx: Context) : BasePresenterImp<SettingsView>(ctx)
