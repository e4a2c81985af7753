/*
 * A BaseInteractor subclass that only keeps its context in a field.
 */
package com.se.apps.data.interactor

import android.content.Context

class PhotoInteractor(ctx:Context) : BaseInteractor(ctx) {
    val context = ctx
}
