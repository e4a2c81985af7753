/*
 * Shows the language picker. Each entry of the arr_language string array is split into a name and
 * a code and paired by index with a flag drawable. The entry whose name matches the saved
 * appLanguage is marked selected, and the default language is moved to the top. On first launch
 * (no recorded app opens) only six rows are shown, a native ad is loaded, and back does not leave
 * the screen. The menu action saves the chosen language, posts a change_language event on RxBus
 * and, on first launch, opens onboarding or main. Closing without that action on first launch logs
 * an exit event.
 */
package com.se.apps.ui.language

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.AppEventModel
import com.se.apps.data.model.LanguageModel
import com.se.apps.databinding.ActivityLanguageBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.main.MainActivity
import com.se.apps.ui.onboarding.OnboardingActivity
import com.se.apps.util.CommonUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.RxBus
import com.se.apps.util.extension.createLocalizedContext
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.launchActivity
import com.se.apps.util.extension.show
import com.se.apps.util.extension.showToast

internal class LanguageActivity :
    BaseActivity<LanguageView, LanguagePresenterImp, ActivityLanguageBinding>(), LanguageView {

    companion object {
        /**
         * Reads countAppOpened on every call rather than caching it, so each first-launch branch
         * below sees the current count.
         */
        fun isFirstLaunch(): Boolean {
            return MyApplication.getInstance().appSettingsModel.countAppOpened == 0
        }
    }

    private val languages = ArrayList<LanguageModel>()
    /**
     * Cleared only by the change-language menu action, so onDestroy does not log the exit event
     * after that action.
     */
    private var shouldTrackExit = true
    override fun initView() {
        // On first launch the toolbar gets no navigation callback, so it offers no way back out.
        if (isFirstLaunch()) {
            setupToolbar(binding.toolbarLanguage, R.string.language)
        } else {
            setupToolbar(binding.toolbarLanguage, R.string.language, onNavigate = { finish() })
        }

        if (MyApplication.getInstance().appSettingsModel.isNavBarHidden) {
            hideSystemBars()
        }
        // Entries are paired by position with imgResId, so the array must hold no more than the 20
        // flags listed, in the same order.
        val arrLanguage = resources.getStringArray(R.array.arr_language)
        val imgResId = listOf(
            R.drawable.flag_united_kingdom,
            R.drawable.flag_spain,
            R.drawable.flag_france,
            R.drawable.flag_portugal,
            R.drawable.flag_india,
            R.drawable.flag_germany,
            R.drawable.flag_italy,
            R.drawable.flag_poland,
            R.drawable.flag_vietnam,
            R.drawable.flag_malaysia,
            R.drawable.flag_indonesia,
            R.drawable.flag_turkey,
            R.drawable.flag_russia,
            R.drawable.flag_united_arab_emirates,
            R.drawable.flag_iran,
            R.drawable.flag_thailand,
            R.drawable.flag_south_korea,
            R.drawable.flag_japan,
            R.drawable.flag_china,
            R.drawable.flag_taiwan,

            )
        // On first launch this is replaced by a six-item list. That list holds the same model
        // objects, so a changed selected flag is still seen by the lookup on languages in
        // onOptionsItemSelected.
        var modelList: List<LanguageModel> = languages
        for (i in arrLanguage.indices) {
            // Each entry must contain at least one comma: the part before it becomes the name, the
            // part after it the code.
            val itemLanguage = arrLanguage[i].split(",")
            val languageModel = LanguageModel()
            languageModel.name = itemLanguage[0]
            languageModel.code = itemLanguage[1]
            languageModel.id = imgResId[i]
            // Selection is matched on the display name, not the code, since appLanguage stores the
            // name.
            languageModel.selected =
                languageModel.name == MyApplication.getInstance().appSettingsModel.appLanguage
            languages.add(languageModel)
        }
        // Move the default language to the top of the list
        val index =
            languages.indexOfFirst { it.name == MyApplication.getInstance().appSettingsModel.defaultLanguage }
        // Example: with the default at index 3, add(0, …) shifts the original to index 4, which
        // removeAt(4) drops. Index 0 is already on top, and -1 means no match, so both are
        // skipped.
        if (index > 0) {
            languages.add(0, languages[index])
            languages.removeAt(index + 1)
        }
        if (isFirstLaunch()) {
            // Because of the move above, the default language is always among these six rows.
            modelList = languages.take(6)
        }
        binding.rclLanguages.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = LanguageAdapter(getActivity(), modelList)
        }
        if (isFirstLaunch()) {
            // Load the native ad
            MyApplication.getInstance().adsManager.loadNativeAdLanguage(
                getActivity(), binding.layoutNativeAd.root
            )
        } else {
            // Outside first launch no ad is requested, so its container is hidden.
            binding.layoutNativeAd.root.hide()
        }
    }

    /**
     * View.VISIBLE shows and starts ltClick. Any other value, such as View.GONE from onDestroy,
     * stops and hides it.
     */
    private fun toggleGuide(visibility: Int) {
        if (visibility == View.VISIBLE) {
            binding.ltClick.show()
            binding.ltClick.playAnimation()
        } else {
            // Pausing and then cancelling stops the animation before the view is hidden.
            binding.ltClick.pauseAnimation()
            binding.ltClick.cancelAnimation()
            binding.ltClick.hide()
        }
    }

    /**
     * On first launch back does not close the screen; it plays the ltClick animation instead.
     */
    override fun onBackPressed() {
        if (isFirstLaunch()) {
            toggleGuide(View.VISIBLE)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Stops the animation before the view is torn down.
        toggleGuide(View.GONE)
        // Logs only when a first-launch user leaves without using the change-language action.
        if (shouldTrackExit && isFirstLaunch()) {
            MyApplication.getInstance().eventTrackingManager.logEvent("exit_before_setting_language")
        }
        super.onDestroy()
        // Releases the native ad under the language key whether or not one was loaded here.
        MyApplication.getInstance().adsManager.destroyNativeAd(MyApplication.getInstance().adsManager.languageKey)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_change_language -> {
                // Cleared before any check, so no exit event is logged even when the selection is
                // unchanged.
                shouldTrackExit = false
                val langSelected = languages.firstOrNull { it.selected }
                // Settings are saved and the event is sent only when a selected entry exists and
                // differs from the current appLanguage.
                if (langSelected != null && langSelected.name != MyApplication.getInstance().appSettingsModel.appLanguage) {
                    // A context in the chosen language lets the toast and the event's resources
                    // use the new language before any restart.
                    val localizedContext = createLocalizedContext(
                        this, langSelected.name
                    )
                    if (!isFirstLaunch()) {
                        showToast(
                            localizedContext.resources.getString(R.string.msg_maybe_need_to_restart_app_to_app_changes),
                            true
                        )
                    }
                    val appSettingsModel = MyApplication.getInstance().appSettingsModel
                    appSettingsModel.appLanguage = langSelected.name
                    CommonUtil.saveAppSettings(this, appSettingsModel)
                    val appEventModel = AppEventModel()
                    appEventModel.eventName = "change_language"
                    appEventModel.resources = localizedContext.resources
                    // Subscribers receive the new language's resources together with the event
                    // name.
                    RxBus.subject.onNext(appEventModel)
                }

                // On first launch, a non-blank onboarding slot (as in SplashActivity.navigateNext)
                // routes to onboarding, otherwise to main.
                if (isFirstLaunch()) {
                    val onboardAdUnitId = MyApplication.getInstance().adsConfigModel.onboardAdUnitId
                    if (!onboardAdUnitId.isNullOrBlank()) {
                        getActivity().startActivity(Intent(getActivity(), OnboardingActivity::class.java))
                    } else {
                        launchActivity(MainActivity::class.java)
                    }
                }
                // Every use of this menu action closes the screen, whether or not a language
                // changed.
                finish()
            }
        }
        // The superclass result is returned for every item, including the handled one.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_language, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun createPresenter(): LanguagePresenterImp {
        return LanguagePresenterImp(this)
    }

    override fun createBinding(): ActivityLanguageBinding {
        return ActivityLanguageBinding.inflate(layoutInflater)
    }

    override fun createView(): LanguageView {
        return this
    }
}
