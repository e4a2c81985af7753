/*
 * Presenter for the category screen; adds nothing to BasePresenterImp.
 */
package com.se.apps.ui.category

import android.content.Context
import com.se.apps.ui.base.BasePresenterImp

class CategoryPresenterImp(ctx: Context): BasePresenterImp<CategoryView>(ctx) {

}
