/*
 * Presenter for the language screen that adds nothing to BasePresenterImp beyond typing it to
 * LanguageView.
 */
package com.se.apps.ui.language

import android.content.Context
import com.se.apps.ui.base.BasePresenterImp

internal class LanguagePresenterImp constructor(ctx: Context) : BasePresenterImp<LanguageView>(ctx)
