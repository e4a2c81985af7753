package com.se.apps.ui.main

import android.content.Context
import com.se.apps.data.interactor.FirebaseRemoteInteractor
import com.se.apps.data.interactor.IapInteractor
import com.se.apps.ui.base.BasePresenterImp

class MainPresenterImp(
    private val ctx: Context
) :
    BasePresenterImp<MainView>(ctx) {

    val maxItems = 10
    /**
     * Both interactors are built on first use, so constructing the presenter creates neither.
     */
    private val iapInteractor by lazy { IapInteractor(ctx) }
    private val firebaseRemoteInteractor by lazy {
        FirebaseRemoteInteractor(
            ctx
        )
    }
}
