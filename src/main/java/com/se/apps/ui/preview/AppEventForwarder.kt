package com.se.apps.ui.preview

import com.se.apps.data.model.AppEventModel

/** Forwards app settings change events to the preview view. */
internal class AppEventForwarder(private val view: PreviewView) : (@JvmSuppressWildcards AppEventModel) -> Unit {
    /**
     * Each event is passed on unchanged, with no filtering or deduplication.
     */
    override fun invoke(model: AppEventModel) {
        view.showAppEvent(model)
    }
}
