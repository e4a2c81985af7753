/*
 * Displays one onboarding page from an image resource, a message resource and an animation flag
 * carried in its arguments bundle. newInstance stores the three values under fixed keys, and
 * initView copies them into fields. onViewCreated reads those fields, so they hold the bundle
 * values only if initView has already run. When the flag is set, the page also plays its animation
 * and shows the current time and a date prefixed with the weekday.
 */
package com.se.apps.ui.onboarding

import android.os.Bundle
import android.view.View
import com.battery.charginganimation.funcharger.R
import com.se.apps.databinding.FragmentOnboardingBinding
import com.se.apps.ui.base.BaseFragment
import com.se.apps.util.DateTimeUtil
import com.se.apps.util.extension.show
import java.text.DateFormat
import java.util.Date

class OnboardingFragment : BaseFragment<OnboardingView, OnboardingPresenterImp, FragmentOnboardingBinding>(), OnboardingView {

    private var imageRes: Int? = null
    private var messageRes: Int? = null

    private var showAnimation: Boolean = false

    companion object {
        fun newInstance(
            imageRes: Int,
            messageRes: Int,
            showAnimation: Boolean,
        ): OnboardingFragment {
            return OnboardingFragment().apply {
                val args = Bundle()
                args.putInt("param_image", imageRes)
                args.putInt("param_message", messageRes)
                args.putBoolean("param_show_anim", showAnimation)

                arguments = args
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early when the base class holds no binding, so nothing is applied to the views.
        val binding = binding ?: return
        imageRes?.let { binding.imgOnboard.setImageResource(it) }
        messageRes?.let { binding.lblMessage.setText(getString(it)) }

        if (showAnimation) {
            binding.ltOnboard.show()
            binding.ltOnboard.playAnimation()
            val date = Date()
            val sDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)
            // Uses HH:mm when the device is set to 24-hour time and hh:mm otherwise, so 14:05
            // appears as 02:05 with no AM or PM marker.
            val timeFormat = if (android.text.format.DateFormat.is24HourFormat(context)) {
                "HH:mm"
            } else {
                "hh:mm"
            }
            binding.lblTime.show()
            binding.lblTime.setText(DateTimeUtil.formatDate(date.time, timeFormat))
            val dateText = String.format(
                getString(R.string.value_date),
                DateTimeUtil.formatDate(date.time, "EEE"),
                sDate
            )
            // Removes every comma followed by a space and four digits, so a year at the end of a
            // medium date disappears; dates in locales without that pattern keep their year.
            val dateWithoutYear = if (dateText.contains(", \\d{4}".toRegex())) {
                dateText.replace(", \\d{4}".toRegex(), "")
            } else {
                dateText
            }
            binding.lblDate.show()
            binding.lblDate.setText(dateWithoutYear)
        }
    }

    override fun createBinding(): FragmentOnboardingBinding {
        return FragmentOnboardingBinding.inflate(layoutInflater)
    }

    override fun initView(rootView: View) {
        arguments?.let { data ->

            imageRes = data.getInt("param_image")
            messageRes = data.getInt("param_message")
            showAnimation = data.getBoolean("param_show_anim")
        }
    }

    override fun createPresenter(): OnboardingPresenterImp {
        // context!! throws if the fragment is not attached at the moment the presenter is created.
        return OnboardingPresenterImp(context!!)
    }

    override fun createView(): OnboardingView {
        return this
    }
}
