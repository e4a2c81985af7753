package com.se.apps.ui.preview

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.se.apps.databinding.ActivityPreviewBinding
import com.se.apps.util.extension.hide

/**
 * Listener thông báo khi nội dung Lottie được tải xong.
 *
 * Nhiệm vụ:
 * - Ẩn view loading khi nội dung Lottie sẵn sàng để hiển thị.
 */
class PreviewLoadingListener(private val activity: PreviewActivity) : LottieOnCompositionLoadedListener {

    /**
     * Pauses ltLoading under both Lottie and DotLottie before hiding it, so playback stops
     * whichever one drives it.
     */
    override fun onCompositionLoaded(composition: LottieComposition?) {
        activity.apply {
            // Dừng Lottie
            binding.ltLoading.pauseLottieAnimation()
            // Dừng DotLottie
            binding.ltLoading.pauseDotLottie()
            // Ẩn view loading
            binding.ltLoading.hide()
        }
    }
}
