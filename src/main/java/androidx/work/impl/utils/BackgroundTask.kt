package androidx.work.impl.utils

import android.provider.MediaStore

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.se.apps.data.model.AppliedAnimModel
import com.se.apps.data.model.PhotoModel
import com.se.apps.data.model.WallpaperCateModel
import com.se.apps.data.model.WallpaperModel
import com.se.apps.ui.appliedanim.AppliedAnimPresenterImp
import com.se.apps.ui.selectphoto.gallery.GalleryPresenterImp
import com.se.apps.util.CommonUtil

import java.util.concurrent.Callable

/**
 * Callable that runs one of several background tasks, selected by [task], on the object [target].
 */
class BackgroundTask(val task: Int, val target: Any) : Callable<Any> {

    override fun call(): Any? {
        when (task) {
            0 -> return (target as IdGenerator).nextAlarmManagerId()
            // The component's default config: the stand-in's one instance.
            1 -> return FirebaseRemoteConfig.getInstance()
            // The stored config file read into key -> values: the stand-in reads its file in
            // fetchAndActivate; a missing or malformed file fails the task (no container before).
            2 -> return (target as FirebaseRemoteConfig).fetchAndActivate()
            3 -> {
                val presenter = target as AppliedAnimPresenterImp
                val result = ArrayList<AppliedAnimModel>()
                val all = CommonUtil.getAppliedAnims(presenter.context)
                // Animations (Lottie or video) first, then the photos; a model with both kinds
                // stays in the first group only.
                val withData = all.filter { it.animUrl != null || it.videoUrl != null }
                if (withData.isNotEmpty()) {
                    result.addAll(withData)
                }
                val withExtra = all.filter { it.photoPath != null && it !in withData }
                // an empty model separates the two groups
                if (withData.isNotEmpty() && withExtra.isNotEmpty()) {
                    // The separator is added only when both groups are non-empty; an empty input
                    // gives an empty list.
                    result.add(AppliedAnimModel())
                }
                if (withExtra.isNotEmpty()) {
                    result.addAll(withExtra)
                }
                return result
            }
            4 -> {
                val interactor = (target as GalleryPresenterImp).photoInteractor.value
                val photos = ArrayList<PhotoModel>()
                // "date_added" is requested so the sort order below can use it; rows come newest
                // first.
                val projection = arrayOf("_data", "bucket_display_name", "date_added")
                val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                val cursor = interactor.context.applicationContext.contentResolver
                    .query(uri, projection, null, null, "date_added DESC")
                // A null cursor yields an empty list; use closes the cursor even if reading a row
                // throws.
                cursor?.use {
                    // Throws IllegalArgumentException if the provider lacks this column.
                    val pathIndex = it.getColumnIndexOrThrow("_data")
                    val bucketIndex = it.getColumnIndexOrThrow("bucket_display_name")
                    while (it.moveToNext()) {
                        val photo = PhotoModel()
                        photo.path = it.getString(pathIndex)
                        photo.bucketName = it.getString(bucketIndex)
                        photos.add(photo)
                    }
                }
                return photos
            }
            else -> {
                // Null categories give null; otherwise visible categories are kept in their
                // original order.
                val categories = (target as WallpaperModel).categories
                if (categories != null) {
                    val temp = ArrayList<WallpaperCateModel>()
                    for (c in categories) if (c.isVisible) {
                        temp.add(c)
                    }
                    return temp
                }
                return null
            }
        }
    }
}
