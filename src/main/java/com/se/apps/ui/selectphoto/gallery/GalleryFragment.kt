/*
 * Shows the device's photos in a three-column grid once read permission is held, and opens a
 * preview when a photo is tapped, sometimes with an interstitial ad. When the view is created it
 * requests READ_MEDIA_IMAGES on Android 13 and later, or READ_EXTERNAL_STORAGE before that, and
 * asks the presenter to load photos once access is granted. showPhotos refills allPhotos and
 * filteredPhotos, the second being the list the adapter reads. It then groups the photos into
 * buckets and passes them to the host activity through GalleryListener.
 */
package com.se.apps.ui.selectphoto.gallery

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.battery.charginganimation.funcharger.R
import com.se.apps.data.model.BucketModel
import com.se.apps.data.model.PhotoModel
import com.se.apps.databinding.FragmentGalleryBinding
import com.se.apps.ui.base.BaseFragment
import com.se.apps.ui.preview.PreviewActivity
import com.se.apps.util.AdsManager
import com.se.apps.util.ExternalStoragePermissionUtil
import com.se.apps.util.MyApplication
import com.se.apps.util.PermissionUtil
import com.se.apps.util.extension.hide
import com.se.apps.util.extension.show
import com.se.apps.util.extension.showStoragePermissionManualDialog

class GalleryFragment : BaseFragment<GalleryView, GalleryPresenterImp, FragmentGalleryBinding>(),
    GalleryView {

    /**
     * Null until initView runs with a context, and showPhotos notifies it only through ?. so no
     * notification happens while it is null.
     */
    var adapter: GalleryAdapter? = null
    /**
     * Set in onAttach and held as the hosting context cast to GalleryListener.
     */
    private var listener: GalleryListener? = null
    /**
     * Both lists are created on first access; allPhotos keeps the loaded set and filteredPhotos is
     * passed to the adapter.
     */
    val allPhotos by lazy { arrayListOf<PhotoModel>() }
    val filteredPhotos by lazy { arrayListOf<PhotoModel>() }

    /**
     * Built at construction with this fragment, and its launcher serves the READ_EXTERNAL_STORAGE
     * path below Android 13.
     */
    private val storagePermissionUtil = ExternalStoragePermissionUtil(this)
    /**
     * Both launchers are created as properties because the Activity Result API needs them
     * registered before the fragment is started. Both answer through GalleryPermissionCallback: 0
     * for the permission answer, 1 for the return from the app settings.
     */
    private val multiplePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            GalleryPermissionCallback(this, 0).onActivityResult(permissions)
        }

    val startActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            GalleryPermissionCallback(this, 1).onActivityResult(result)
        }

    override fun createBinding() = FragmentGalleryBinding.inflate(layoutInflater)

    /**
     * Nothing is set up when context is null; binding!! requires createBinding to have run.
     */
    override fun initView(rootView: View) {
        context?.let {
            val rclPhotos = binding!!.rclPhotos
            // Three spans, matching the divide-by-three in the adapter's item width.
            rclPhotos.layoutManager = GridLayoutManager(it, 3, RecyclerView.VERTICAL, false)
            rclPhotos.setHasFixedSize(true)
            // A tap considers an interstitial only when the click-anim slot has an ad object whose
            // load time is not stale and the gap since the last interstitial has elapsed;
            // otherwise the preview opens with no ad.
            adapter = GalleryAdapter(
                activity = parentActivity,
                arrPhotos = filteredPhotos,
                onPhotoClick = { photo ->
                    val adsManager = MyApplication.instance.adsManager
                    val interAd = adsManager.getInterAdModel(adsManager.clickAnimItemKey)
                    val canShowInterAd = interAd != null && interAd.ad != null &&
                            !AdsManager.isInterAdStale(interAd.loadTime) && AdsManager.isInterAdIntervalElapsed()
                    if (canShowInterAd) {
                        // A zero or negative pre-showing time skips the loading dialog, so the ad
                        // is shown right after the preview starts.
                        if (MyApplication.instance.adsConfigModel.interstitialPreShowingTime > 0L) {
                            // Show a loading state first, then open the preview and the interstitial
                            presenter.showLoadingAdDialog {
                                PreviewActivity.start(
                                    context = rclPhotos.context,
                                    photo = photo
                                )
                                // dismissProgressDialog runs from the lambda passed to the ad call
                                // rather than straight after it.
                                MyApplication.instance.adsManager.showInterAdClickAnimItem(parentActivity) {
                                    presenter.dismissProgressDialog()
                                }
                            }
                        } else {
                            PreviewActivity.start(
                                context = rclPhotos.context,
                                photo = photo
                            )
                            // No dialog was opened on this path, so no callback is passed.
                            MyApplication.instance.adsManager.showInterAdClickAnimItem(parentActivity, null)
                        }
                    } else {
                        PreviewActivity.start(
                            context = rclPhotos.context,
                            photo = photo
                        )
                    }
                }
            )
            rclPhotos.adapter = adapter
        }
    }

    /**
     * Photos load here only when checkOrRequestPermissions returns true; otherwise any answer
     * arrives through the launcher passed in and GalleryPermissionCallback.
     */
    fun requestPhotoPermission() {
        if (PermissionUtil.isAndroid13OrLater()) {
            if ((PermissionUtil.checkOrRequestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                    multiplePermissionLauncher
                ))
            ) presenter.loadPhotos()
        } else {
            // Granted loads photos; denied opens the manual-permission dialog, whose return from
            // settings reaches GalleryPermissionCallback with code 1.
            val permissionListener = object : ExternalStoragePermissionUtil.Listener {
                override fun onGranted() {
                    presenter.loadPhotos()
                }

                override fun onDenied() {
                    parentActivity.showStoragePermissionManualDialog(startActivityLauncher)
                }
            }
            val launcher = storagePermissionUtil.launcher
            // With a null launcher this branch does nothing: no request and no load.
            if (launcher != null) {
                // The listener is set before the request so that an answer arriving later can find
                // it.
                storagePermissionUtil.listener = permissionListener
                if (PermissionUtil.checkOrRequestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        launcher
                    )
                ) {
                    // A true result means no answer will come through the launcher, so onGranted
                    // is called directly.
                    permissionListener.onGranted()
                }
            }
        }
    }

    /**
     * Checks the same permission as requestPhotoPermission but passes a null launcher, so it has
     * no launcher to answer through.
     */
    fun hasPhotoPermission(): Boolean {
        return if (PermissionUtil.isAndroid13OrLater())
            (PermissionUtil.checkOrRequestPermissions(
                this,
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                null
            ))
        else (PermissionUtil.checkOrRequestPermissions(
            this,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            null
        ))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement GalleryListener makes this cast throw ClassCastException.
        listener = context as GalleryListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a view rebuilt from the back stack requests or reloads
        // again.
        requestPhotoPermission()
    }

    /**
     * context!! relies on the fragment being attached when the presenter is created.
     */
    override fun createPresenter() = GalleryPresenterImp(context!!)

    override fun createView() = this

    override fun showLoading() {
        with(binding!!.pb) {
            // Returning early when the bar is already visible keeps repeated calls from showing it
            // again.
            if (this.isVisible) return
            this.show()
        }
    }

    override fun hideLoading() {
        with(binding!!.pb) {
            if (this.isVisible) this.hide()
        }
    }

    override fun showPhotos(models: List<PhotoModel>) {
        val binding = this.binding!!
        // Hidden on every call, even when models is empty.
        binding.tvNoPermission.hide()
        // A reload replaces the earlier photos. The whole of allPhotos is then copied to
        // filteredPhotos, which the adapter shares.
        allPhotos.clear()
        filteredPhotos.clear()
        // Both lists were just cleared, so inserting at index 0 gives the same order as models.
        allPhotos.addAll(0, models)
        filteredPhotos.addAll(allPhotos)
        if (filteredPhotos.isNotEmpty()) {
            with(binding.rclPhotos) {
                show()
            }
            with(binding.lblNoData) {
                hide()
            }
            // The whole list was replaced, so every item is invalidated and the grid returns to
            // its top.
            adapter?.notifyDataSetChanged()
            binding.rclPhotos.scrollToPosition(0)
        } else {
            with(binding.rclPhotos) { hide() }
            with(binding.lblNoData) {
                this.text = getString(R.string.title_no_image)
                show()
            }
        }

        // One bucket per distinct bucketName, with the number of photos sharing it
        val listBucket = arrayListOf<BucketModel>()
        // Buckets come only from this call's models, not from allPhotos. Each bucketId is the
        // path of the first photo with that bucketName. For example, five models, three with
        // bucketName A and two with B, give two buckets with counts 3 and 2.
        models.distinctBy { it.bucketName }.map { container ->
            listBucket.add(BucketModel().apply {
                this.bucketName = container.bucketName
                this.bucketId = container.path
                // Each bucket scans all models once, so the work grows with buckets times photos.
                this.photoCount = models.count { it.bucketName == container.bucketName }
            })
        }
        // Sent on every call, including an empty list when no photos were found.
        listener?.onBucketsLoaded(listBucket)
    }

    /**
     * The host activity implements this to receive buckets built from each showPhotos call.
     */
    interface GalleryListener {
        fun onBucketsLoaded(buckets: ArrayList<BucketModel>)
    }


}
