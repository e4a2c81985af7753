package com.se.apps.data.interactor

import android.content.Context

class PhotoInteractor(ctx:Context) : BaseInteractor(ctx) {
    private val context = ctx
}
