/*
 * Splash presenter whose two interactors are Lazy wrappers, each built from the context on the
 * first access to its value.
 */
package com.se.apps.ui.splash

import android.content.Context
import com.se.apps.data.interactor.FirebaseRemoteInteractor
import com.se.apps.data.interactor.IapInteractor
import com.se.apps.ui.base.BasePresenterImp

class SplashPresenterImp(
    context: Context
) : BasePresenterImp<SplashView>(context) {

    val firebaseRemoteInteractor = lazy { FirebaseRemoteInteractor(context) }

    val iapInteractor = lazy { IapInteractor(context) }

}
