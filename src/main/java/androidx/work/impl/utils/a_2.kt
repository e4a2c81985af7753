package androidx.work.impl.utils

import android.provider.MediaStore

import com.google.firebase.remoteconfig.RemoteConfigComponent
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigStorageClient
import com.se.apps.data.interactor.PhotoInteractor
import com.se.apps.data.model.AppliedAnimModel
import com.se.apps.data.model.PhotoModel
import com.se.apps.data.model.WallpaperCateModel
import com.se.apps.data.model.WallpaperModel
import com.se.apps.ui.appliedanim.AppliedAnimPresenterImp
import com.se.apps.ui.selectphoto.gallery.GalleryPresenterImp
import com.se.apps.util.CommonUtil

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.concurrent.Callable

import org.json.JSONException
import org.json.JSONObject

/**
 * Callable that runs one of several background tasks, selected by [A], on the object [B].
 */
class a_2(val A: Int, val B: Any) : Callable<Any> {

    override fun call(): Any? {
        when (A) {
            0 -> return a((B as IdGenerator).a, "next_alarm_manager_id")
            1 -> return (B as RemoteConfigComponent).b()
            2 -> {
                val client = B as ConfigStorageClient
                // Locking on the client serializes this read with other code that synchronizes on
                // the same client.
                synchronized(client) {
                    var fis: FileInputStream? = null
                    try {
                        fis = client.a.openFileInput(client.b)
                        val size = fis.available()
                        val buffer = ByteArray(size)
                        fis.read(buffer, 0, size)
                        return ConfigContainer.a(JSONObject(String(buffer, charset("UTF-8"))))
                    } catch (e: JSONException) {
                        // malformed content yields no container
                    } catch (e: FileNotFoundException) {
                        // missing file yields no container
                    } finally {
                        // Runs even after the return inside try, so the stream is closed on
                        // success and on every failure.
                        if (fis != null) {
                            fis.close()
                        }
                    }
                    // Reached only when the file is missing or not valid JSON; other IOExceptions
                    // propagate to the caller.
                    return null
                }
            }
            3 -> {
                val presenter = B as AppliedAnimPresenterImp
                val result = ArrayList<AppliedAnimModel>()
                val all = CommonUtil.getAppliedAnims(presenter.context)
                // A model with extraData and also primary or secondary data lands in both groups,
                // so it appears twice in the result.
                val withData = all.filter { it.primaryData != null || it.secondaryData != null }
                if (withData.isNotEmpty()) {
                    result.addAll(withData)
                }
                val withExtra = all.filter { it.extraData != null }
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
                val interactor = (B as GalleryPresenterImp).photoInteractor.value as PhotoInteractor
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
                val categories = (B as WallpaperModel).categories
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
