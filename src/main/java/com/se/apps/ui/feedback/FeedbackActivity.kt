/*
 * Collects free-text feedback and stores it in the Firestore collection "Feedback". The data sent
 * includes the app version, device name, OS version, language and a timestamp. The document id is
 * built from the version, the time and the device. A TextWatcher switches the submit button
 * between grey and accent backgrounds, and it is attached in onStart and removed in onStop. The
 * submit handler validates the text and checks connectivity before it shows progress and writes.
 * On success, onFeedbackSent shows a thanks toast and closes the screen.
 */
package com.se.apps.ui.feedback

import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.battery.charginganimation.funcharger.R
import com.google.firebase.firestore.FirebaseFirestore
import com.se.apps.databinding.ActivityFeedbackBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.DateTimeUtil
import com.se.apps.util.extension.isNetworkConnected
import com.se.apps.util.extension.setOnSafeClickListener
import com.se.apps.util.extension.showToast
import java.util.Locale

class FeedbackActivity : BaseActivity<FeedbackView, FeedbackPresenterImp, ActivityFeedbackBinding>(),
    FeedbackView {

    /**
     * The watcher is lazy, so onStart and onStop share one instance. removeTextChangedListener can
     * only detach the same object that was added.
     */
    private val textWatcher: Lazy<TextWatcher> = lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            /**
             * This check uses the untrimmed text, so whitespace-only input turns the button
             * accent. The submit handler still rejects that input as blank.
             */
            override fun afterTextChanged(s: Editable?) = binding.run {
                val isTextEmpty = txtFeedback.text.toString().isEmpty()
                btnSubmit.setBackgroundResource(
                    if (isTextEmpty) {
                        R.drawable.btn_grey_round
                    } else {
                        R.drawable.btn_accent_round
                    }
                )
            }
        }
    }

    override fun initView() {
        binding.run {
            setupToolbar(toolbarFeedback, R.string.feedback_and_suggestion, onNavigate = { finish() })

            txtFeedback.run {
                // The field takes focus and the soft keyboard is requested, so the user can type
                // straight away.
                requestFocus()
                ViewCompat.getWindowInsetsController(this)?.show(WindowInsetsCompat.Type.ime())
            }

            btnSubmit.setOnSafeClickListener {
                // The text is trimmed before the blank check and before it is stored, so
                // surrounding whitespace is never saved.
                val feedback = binding.txtFeedback.text.toString().trim()
                if (feedback.isNotBlank()) {
                    if (this@FeedbackActivity.isNetworkConnected()) {
                        // The view resolved in the presenter scope is cast to FeedbackView. When
                        // it is null, nothing is shown and nothing is written.
                        presenter.run {
                            (view as FeedbackView?)?.also { feedbackView ->
                                showProgressDialog()

                                val androidVersion = Build.VERSION.RELEASE
                                val currentTime = DateTimeUtil.formatDate(
                                    System.currentTimeMillis(),
                                    "yyyyMMdd-HHmmss"
                                )
                                val deviceName = "${Build.MANUFACTURER}-${Build.MODEL}"
                                val language =
                                    "${Locale.getDefault().displayLanguage}-${Locale.getDefault().language}"
                                // The document id takes the form
                                // 1.6-yyyyMMdd-HHmmss-manufacturer-model. Two submissions from the
                                // same device within the same second get the same id, and set()
                                // replaces the earlier document.
                                val title = "1.6-$currentTime-$deviceName"
                                val data = hashMapOf(
                                    "feedback" to feedback,
                                    "app_version" to "1.6",
                                    "device" to deviceName,
                                    "os_version" to androidVersion,
                                    "language" to language,
                                    "time" to currentTime
                                )
                                // Both listeners dismiss the progress dialog. A failure shows no
                                // message and leaves the screen open, so the user can submit
                                // again.
                                FirebaseFirestore.getInstance().collection("Feedback").document(title).set(data)
                                    .addOnSuccessListener {
                                        dismissProgressDialog()
                                        feedbackView.onFeedbackSent()
                                    }
                                    .addOnFailureListener {
                                        dismissProgressDialog()
                                    }
                            }
                        }
                    } else {
                        showToast(R.string.no_network)
                    }
                } else {
                    showToast(R.string.feedback_desc)
                }
            }
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy, so one still showing for a pending write
        // closes with the screen.
        presenter.dismissProgressDialog()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // This is paired with the removal in onStop, so the watcher is attached only while the
        // activity is started.
        binding.txtFeedback.addTextChangedListener(textWatcher.value)
    }

    override fun onStop() {
        super.onStop()
        binding.txtFeedback.removeTextChangedListener(textWatcher.value)
    }

    /**
     * This runs from the Firestore success listener, and the screen closes right after the thanks
     * toast.
     */
    override fun onFeedbackSent() {
        showToast(R.string.feedback_thanks)
        finish()
    }

    override fun createView() = this
    override fun createPresenter() = FeedbackPresenterImp(this)
    override fun createBinding(): ActivityFeedbackBinding = ActivityFeedbackBinding.inflate(layoutInflater)

    companion object {
        const val DEFAULT_ID = 0
    }
}
