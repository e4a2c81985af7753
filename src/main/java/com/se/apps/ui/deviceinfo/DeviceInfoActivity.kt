/*
 * Shows a device information screen whose content is built once, in initView. It reads OS and
 * build properties from Build and scans the network interfaces for an IPv4 address. It joins these
 * into one bulleted text, puts the text in lblInfo, and then asks the ads manager for an adaptive
 * banner. The three create methods return this activity as the view, a DeviceInfoPresenterImp and
 * the inflated binding, which fill BaseActivity's three type parameters.
 */
package com.se.apps.ui.deviceinfo

import android.os.Build
import com.battery.charginganimation.funcharger.R
import com.se.apps.databinding.ActivityDeviceInfoBinding
import com.se.apps.ui.base.BaseActivity
import com.se.apps.util.DateTimeUtil
import com.se.apps.util.MyApplication
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Date

class DeviceInfoActivity : BaseActivity<DeviceInfoView, DeviceInfoPresenterImp, ActivityDeviceInfoBinding>(), DeviceInfoView {

    override fun initView() {
        binding.run {
            setupToolbar(
                toolbarDeviceInfo,
                R.string.device_info,
                backgroundRes = R.color.colorPrimary,
                onNavigate = { finish() }
            )

            // The system bars are hidden only when the app settings flag asks for it.
            if (MyApplication.getInstance().appSettingsModel.isNavBarHidden) hideSystemBars()

            // Get IP
            var ipV4: String? = null
            // Every interface and every address is visited. Each non-loopback IPv4 address
            // overwrites ipV4, so the last one in enumeration order is shown. If none is found,
            // ipV4 stays null and the text reads "IP v4: null".
            try {
                val en = NetworkInterface.getNetworkInterfaces()
                while (en.hasMoreElements()) {
                    val intf = en.nextElement()
                    val enumIP = intf.inetAddresses
                    while (enumIP.hasMoreElements()) {
                        val inetAddress = enumIP.nextElement()
                        if (!inetAddress.isLoopbackAddress) {
                            if (inetAddress is Inet4Address) {
                                ipV4 = inetAddress.getHostAddress()
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // If an exception stops the scan, ipV4 keeps whatever address was found before it.
                ex.printStackTrace()
            }

            // Get build properties
            val os = Build.VERSION.RELEASE
            val vs = Build.VERSION.INCREMENTAL
            val sn = Build.VERSION.SDK_INT

            val board = Build.BOARD
            val bootLoader = Build.BOOTLOADER
            val brand = Build.BRAND
            // The first ABI is read by index, but the second uses getOrNull. A device with a
            // single ABI therefore shows "CPU_ABI2: null".
            val cpuAbi = Build.SUPPORTED_ABIS[0]
            val cpuAbi2 = Build.SUPPORTED_ABIS.getOrNull(1)
            val display = Build.DISPLAY
            val finger = Build.FINGERPRINT

            val hardWare = Build.HARDWARE
            val host = Build.HOST
            val id = Build.ID
            val manufacture = Build.MANUFACTURER
            val model = Build.MODEL
            val product = Build.PRODUCT
            val tag = Build.TAGS
            // Build.TIME holds milliseconds since the epoch, so it is wrapped in a Date before the
            // short date-time formatter is applied.
            val datetime = DateTimeUtil.dateTimeFormatShort.format(
                Date(Build.TIME)
            )
            val type = Build.TYPE
            val unknown = Build.UNKNOWN
            val user = Build.USER

            // Each entry starts with a bullet, and entries are separated by a blank line. Any null
            // value, such as a missing IP, is interpolated as the text "null".
            val deviceInfo =
                "• Android OS: $os\n\n• Version: $vs\n\n• SDK Number: $sn\n\n• Board: $board\n\n• Boot Loader: $bootLoader" +
                        "\n\n• Brand: $brand\n\n• CPU_ABI: $cpuAbi\n\n• CPU_ABI2: $cpuAbi2\n\n• Display: $display" +
                        "\n\n• Fingerprint: $finger\n\n• Hardware: $hardWare\n\n• Host: $host\n\n• ID: $id" +
                        "\n\n• Manufacturer: $manufacture\n\n• Model: $model\n\n• Product: $product\n\n• Tags: $tag" +
                        "\n\n• Time: $datetime\n\n• Type: $type\n\n• Unknown: $unknown\n\n• User: $user\n\n• IP v4: $ipV4"
            // trim strips whitespace at both ends of the assembled text.
            lblInfo.text = deviceInfo.trim()
            // The banner is placed in the screen's ad container, using the bannerDeviceInfo entry
            // from the ads config.
            MyApplication.getInstance().adsManager.showBannerAdaptive(
                getActivity(),
                binding.layoutAdBannerDeviceInfo.root,
                MyApplication.getInstance().adsConfigModel.bannerDeviceInfo
            )
        }
    }

    override fun createView() = this
    override fun createPresenter() = DeviceInfoPresenterImp(this)
    override fun createBinding(): ActivityDeviceInfoBinding = ActivityDeviceInfoBinding.inflate(layoutInflater)

    companion object {
        const val DEFAULT_ID = 0
    }
}
