/*
 * Declares an abstract base for interactors built from a Context.
 */
package com.se.apps.data.interactor

import android.content.Context

abstract class BaseInteractor(ctx: Context)
