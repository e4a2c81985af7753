/*
 * Plays one animation passed in the intent and lets the user save its current frame as a PNG.
 * initView reads the AnimModel and then does one of two things: it loads a dotlottie URL into the
 * Lottie view, whose slider SliderRangeListener sets up, or, for type "video", it builds a looping
 * ExoPlayer with a cached source. onStop releases the player and keeps its playWhenReady, and
 * onStart rebuilds the player through initView. The screenshot button hands off to
 * ScreenshotClickHandler, which writes the files through saveBitmap.
 */
package com.se.apps.ui.screenshot

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Environment
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import com.se.apps.data.model.AnimModel
import com.se.apps.databinding.ActivityScreenshotBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.ui.preview.VideoCache
import com.se.apps.util.PermissionUtil
import com.se.apps.util.extension.setOnSafeClickListener
import com.se.apps.util.extension.show
import java.io.File
import java.io.FileOutputStream

@SuppressLint
@UnstableApi
class ScreenshotActivity : BaseActivity<ScreenshotView, ScreenshotPresenterImp, ActivityScreenshotBinding>(), ScreenshotView {

    /**
     * Stays null when the "model" extra is missing; initView then only hides the system bars and
     * sets up no view or button.
     */
    var animModel: AnimModel? = null

    var player: ExoPlayer? = null

    /**
     * Copied from the player in onStop, so a rebuilt player resumes playing or stays paused as the
     * user left it.
     */
    var playWhenReady = true

    override fun createBinding() = ActivityScreenshotBinding.inflate(layoutInflater, null, false)

    override fun initView() {
        intent.extras?.let { extras ->
            if (extras.containsKey("model")) {
                // The typed getSerializable overload exists only from Android 13 on, so older
                // releases use the untyped call with a cast.
                animModel = if (PermissionUtil.isAndroid13OrLater()) {
                    extras.getSerializable("model", AnimModel::class.java)
                } else {
                    extras.getSerializable("model") as AnimModel?
                }
            }
        }
        hideSystemBars()
        animModel?.let { animModel ->
            binding.apply {
                if (animModel.type == "dotlottie") {
                    ltAnim.show()
                    val listener = SliderRangeListener(this)
                    // Called at once if the composition is ready, then on every composition loaded
                    ltAnim.addLottieOnCompositionLoadedListener(listener)
                    ltAnim.setAnimationFromUrl(animModel.url)
                } else {
                    videoView.show()
                    // Any type other than dotlottie and video shows the video view with no player
                    // attached.
                    if (animModel.type == "video") {
                        animModel.url?.let { videoUrl ->
                            if (player == null) {
                                val player = ExoPlayer.Builder(this@ScreenshotActivity).build()
                                binding.videoView.player = player
                                player.playWhenReady = playWhenReady
                                player.repeatMode = Player.REPEAT_MODE_ALL
                                player.setMediaSource(VideoCache.createMediaSource(this@ScreenshotActivity, videoUrl))
                                player.prepare()
                                this@ScreenshotActivity.player = player
                            }
                        }
                    }
                }
                btnTakeScreenshot.setOnSafeClickListener(ScreenshotClickHandler(this@ScreenshotActivity, this, animModel))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The player released in onStop is built again on return; initView builds one only while
        // none exists.
        if (player == null && animModel?.type == "video") initView()
    }

    /**
     * Setting player to null after release is what lets onStart rebuild it; when there is no
     * player, this does nothing.
     */
    public override fun onStop() {
        super.onStop()
        player?.let {
            playWhenReady = it.playWhenReady
            it.release()
            player = null
        }
    }

    override fun createPresenter() = ScreenshotPresenterImp(this)

    override fun createView() = this

    @Suppress("DEPRECATION")
    companion object {

        fun saveBitmap(activity: ScreenshotActivity, bitmap: Bitmap, imgName: String) {
            // Files go to Downloads/ChargingAnim, and any missing parent folders are created
            // first.
            val rootPath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/ChargingAnim")
            if (!rootPath.exists()) {
                rootPath.mkdirs()
            }
            // Only the text after the last slash in imgName is used, so "anims/42" becomes 42.png,
            // and an existing file with that name is overwritten.
            val imgFullPath = "${rootPath.path}/${imgName.substringAfterLast('/')}.png"
            val file = File(imgFullPath)
            val fileOut = FileOutputStream(file)
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut)
                fileOut.flush()
            } finally {
                fileOut.close()
            }
        }
    }
}
