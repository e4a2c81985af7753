/*
 * View contract whose callback the feedback screen calls after a successful Firestore write.
 */
package com.se.apps.ui.feedback

import com.se.apps.ui.base.BaseView

interface FeedbackView : BaseView {
    fun onFeedbackSent()
}
