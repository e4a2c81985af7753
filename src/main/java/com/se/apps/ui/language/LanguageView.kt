/*
 * Adds no members to BaseView; LanguageActivity implements it and returns itself from createView.
 */
package com.se.apps.ui.language

import com.se.apps.ui.base.BaseView

interface LanguageView : BaseView
