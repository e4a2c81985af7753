/*
 * Presenter for the feedback screen, adding nothing to BasePresenterImp.
 */
package com.se.apps.ui.feedback

import android.content.Context
import com.se.apps.ui.base.BasePresenterImp

class FeedbackPresenterImp(ctx: Context) : BasePresenterImp<FeedbackView>(ctx)
