package com.se.apps.ui.main

import android.content.Context
import com.se.apps.data.interactor.FirebaseRemoteInteractor
import com.se.apps.data.interactor.IapInteractor
import com.se.apps.data.model.AnimModel
import com.se.apps.ui.base.BasePresenterImp

class MainPresenterImp(
    private val ctx: Context
) :
    BasePresenterImp<MainView>(ctx) {

    val maxItems = 10
    /**
     * Both interactors are built on first use, so constructing the presenter creates neither.
     */
    val iapInteractor = lazy { IapInteractor(ctx) }
    val firebaseRemoteInteractor = lazy {
        FirebaseRemoteInteractor(
            ctx
        )
    }

    /**
     * Groups the animations by category id in the order the home lists show them (premium, char,
     * face, animal, love, battery, firework, abstr, others), at most maxItems in each.
     */
    fun separateByCategory(items: List<*>): List<MutableList<AnimModel>> {
        val byCategory = items.filterIsInstance<AnimModel>().groupBy { it.categoryId }
        return listOf("premium", "char", "face", "animal", "love", "battery", "firework", "abstr", "others").map { id ->
            byCategory[id].orEmpty().take(maxItems).toMutableList()
        }
    }
}
