package com.se.apps.ui.base

/**
 * Empty generic base that binds a presenter type to a BaseView type.
 */
abstract class BasePresenter<T : BaseView>
