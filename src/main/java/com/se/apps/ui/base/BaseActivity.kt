/*
 * Base screen that ties a presenter, a view binding and a localized context to the activity
 * lifecycle. In onCreate the subclass factories run in a fixed order: the presenter first, then
 * its view, then the binding, whose root becomes the content. CommonUtil.setupUI is then applied
 * to that root, and initView runs last. onDestroy disposes the presenter's subscriptions and
 * clears its view, which its delayed tasks check before running. attachBaseContext records the
 * system language and wraps the base context in the app language before any resources load.
 */
package com.se.apps.ui.base

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.ConfigurationCompat
import androidx.core.view.children
import androidx.viewbinding.ViewBinding
import com.battery.charginganimation.funcharger.R
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.extension.createLocalizedContext
import com.se.apps.util.extension.setTextColorRes

abstract class BaseActivity<V : BaseView, P : BasePresenterImp<V>,VB:ViewBinding> : AppCompatActivity(), BaseView {
    companion object {
        const val DEFAULT_FLAG = 0
    }
    lateinit var presenter: P
    lateinit var binding: VB

    /**
     * Sets the toolbar's title text from a String, a CharSequence, an Int read as a string
     * resource id, or any other object via toString. The nav icon and click listener are set only
     * when onNavigate is non-null, so navIcon alone has no effect.
     */
    open fun setupToolbar(
        toolbar: Toolbar,
        title: Any? = null,
        textColor: Int = R.color.textColorPrimary,
        backgroundRes: Int? = null,
        navIcon: Int = R.drawable.ic_back,
        onNavigate: (() -> Unit)? = null
    ) {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
        }

        if (onNavigate != null) {
            toolbar.setNavigationIcon(navIcon)
            toolbar.setNavigationOnClickListener {
                onNavigate.invoke()
            }
        }

        title?.let {
            val strTitle = when (it) {
                is String -> it
                is CharSequence -> it.toString()
                is Int -> getString(it)
                else -> it.toString()
            }

            toolbar.title = strTitle
            // Runs after the title is assigned, because the helper colors only the TextView
            // children the toolbar holds at that moment.
            applyToolbarTitleColor(toolbar, textColor)
        }

        backgroundRes?.let {
            toolbar.setBackgroundResource(it)
        }
    }

    /**
     * Colors each direct TextView child, such as the title and any subtitle. Views nested deeper
     * are not reached.
     */
    private fun applyToolbarTitleColor(toolbar: Toolbar, colorResId: Int) {
        toolbar.children.forEach { child ->
            if (child is TextView) {
                child.setTextColorRes(colorResId)
            }
        }
    }

    /**
     * On API 30 and newer, only the navigation bars are hidden, and a swipe shows them for a short
     * time. Older versions use the immersive-sticky and hide-navigation flags.
     */
    fun hideSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.let {
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                it.hide(WindowInsets.Type.navigationBars())
            }
        } else {
            // Replaces the whole systemUiVisibility value, so flags set earlier are dropped.
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    )
        }
    }

    abstract fun createView(): BaseView
    abstract fun createPresenter(): P
    abstract fun createBinding(): VB


    fun getActivity(): BaseActivity<V, P,VB> {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must exist before its view is assigned, and the binding before
        // setContentView uses its root.
        presenter = createPresenter()
        presenter.view = createView()
        binding = createBinding()
        setContentView(binding.root)
        // The first child of the android.R.id.content frame is the binding root set just above.
        // The safe cast passes null if the frame is not a ViewGroup.
        CommonUtil.setupUI(getActivity(), (this.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0))
        initView()
    }


    abstract fun initView()

    override fun onDestroy() {
        // Disposing first and then nulling the view stops pending subscriptions and makes the
        // presenter's delayed tasks and ad dialog skip.
        presenter.compositeDisposable.dispose()
        presenter.view = null
        super.onDestroy()
    }
    /**
     * Final so that every subclass gets the same locale wrapping.
     */
    final override fun attachBaseContext(newBase: Context?) {

        // The system language is read from the system configuration: createLocalizedContext
        // changes the process default locale to the app language, but not the system's.
        MyApplication.instance.appSettingsModel.defaultLanguage =
            ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]?.language

        super.attachBaseContext(
            if (newBase != null) {
                createLocalizedContext(
                    newBase,
                    MyApplication.instance.appSettingsModel.appLanguage
                )
            } else {
                // A null base context is passed on unchanged.
                newBase
            }
        )
    }


}
