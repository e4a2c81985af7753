package com.se.apps.ui.splash

import android.content.Context
import com.se.apps.data.interactor.FirebaseRemoteInteractor
import com.se.apps.data.interactor.IapInteractor
import com.se.apps.ui.base.BasePresenterImp

class SplashPresenterImp(
    private val context: Context
) : BasePresenterImp<SplashView>(context) {

    /**
     * Built on first access, so a presenter that never reads it creates no interactor.
     */
    private val firebaseRemoteInteractor by lazy { FirebaseRemoteInteractor(context) }

    private val iapInteractor by lazy { IapInteractor(context) }

}
