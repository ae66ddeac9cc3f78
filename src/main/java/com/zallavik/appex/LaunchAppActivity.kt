/*
 * Shows a spinning loading screen while it starts an app through the SDK, then hands off to an
 * in-car media UI. onCreate works out the inner package name, starts the animation and calls
 * launchApp. If the companion app is installed, a background coroutine asks the SDK whether the
 * app is already running and picks a hot or cold start. Otherwise the user is sent to a market
 * page or the website. A successful hot or cold start ends by sending the media UI intent and
 * closing the activity.
 */
package com.zallavik.appex

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import com.zallavik.appex.components.AppExGlobalInstaller
import com.zallavik.appex.databinding.ActivityLaunchAppBinding
import com.zallavik.appex.ktx.isHuaweiMarketInstalled
import com.zallavik.appex.ktx.startGboxHuaweiMarketDetail
import com.calvitia.sdk.CalviTia
import com.calvitia.sdk.context.HostContext
import com.calvitia.sdk.logger.AppLogger
import com.calvitia.sdk.model.PackageConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LaunchAppActivity : AppCompatActivity() {

    /**
     * Set in onCreate before launchApp runs, so every SDK call below sees an initialized value.
     */
    private lateinit var appPackageName: String
    private lateinit var binding: ActivityLaunchAppBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLaunchAppBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Strips the host prefix, so "com.zallavik.x.y" becomes "x.y". If the prefix is absent,
        // substringAfter returns the whole name.
        appPackageName = HostContext.getPackageName().substringAfter("com.zallavik.")
        startLoadingAnimation()
        launchApp()
    }

    private fun startLoadingAnimation() {
        val rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
        binding.loadingImg.startAnimation(rotateAnimation)
    }

    private fun launchApp() {
        if (checkInstalled()) {
            // GlobalScope is not tied to this activity, so the start work keeps running after
            // finish() is called.
            GlobalScope.launch(Dispatchers.Default) {
                if (CalviTia.get().isApplicationRunning(appPackageName)) {
                    hotStartApp()
                } else {
                    coldStartApp()
                }
            }
        } else {
            checkHuaweiMarket()
        }
    }

    /**
     * getPackageInfo throws when the package is absent, and any exception here is treated as not
     * installed.
     */
    private fun checkInstalled(): Boolean {
        return try {
            packageManager.getPackageInfo("com.zallavik.app", 0)
            true
        } catch (ignore: Exception) {
            false
        }
    }

    /**
     * Chain of fallbacks: the market detail page, else the website in a browser. If no activity
     * can handle the view intent, nothing opens and the loading screen stays up.
     */
    private fun checkHuaweiMarket() {
        if (isHuaweiMarketInstalled()) {
            startGboxHuaweiMarketDetail()
        } else {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.official_website)))
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * The callback passed to the installer may run off the main thread, so it uses runOnUiThread
     * to reveal the message. Shortcut creation is turned off before the icon is shown. Any failure
     * is logged, and the activity is still finished afterwards.
     */
    private suspend fun coldStartApp() {
        val startTime = SystemClock.uptimeMillis()
        try {
            val installInfo =
                AppExGlobalInstaller.installPackageOrWait(this) {
                    runOnUiThread {
                        binding.tvAppMessage.visibility = View.VISIBLE
                    }
                }
            // Elapsed time is the current uptime minus the start: a start at 1000 and a finish at
            // 1450 logs 450ms.
            AppLogger.d("[$installInfo] install finished ${SystemClock.uptimeMillis() - startTime}ms")
            val packageConfiguration = PackageConfiguration.Builder().setAllowCreateDynamicShortcut(false)
                .setAllowCreateShortcut(false)
                .build()
            CalviTia.get().setPackageConfiguration(packageConfiguration, true)
            withContext(Dispatchers.Main) {
                notifyApplicationLoadIcon()
            }
            startHuaweiMediaUI()
        } catch (ex: Exception) {
            AppLogger.e(ex)
        }
        AppLogger.d(
            "launch app cold start [$appPackageName] finished ${SystemClock.uptimeMillis() - startTime}ms" +
                    " -> ${SystemClock.uptimeMillis()}"
        )
        // This also closes the screen on the failure path, where startHuaweiMediaUI was never
        // reached.
        withContext(Dispatchers.Main) {
            finish()
        }
    }

    private fun notifyApplicationLoadIcon() {
        runOnUiThread {
            // The caller is already on the main thread, so this block runs right away. The icon
            // comes from the SDK's application info, loaded through the host package manager.
            val applicationInfo = CalviTia.get().getApplicationInfo(appPackageName, 0)
            binding.ivAppIcon.setImageDrawable(applicationInfo.loadIcon(packageManager))
        }
    }

    private fun hotStartApp() {
        // A running app is only brought forward, with no install wait or configuration step.
        CalviTia.get().launchApplication(appPackageName)
        startHuaweiMediaUI()
    }

    private fun startHuaweiMediaUI() {
        try {
            // The explicit package means only that media UI can receive the action. The extra
            // carries the full host package name, not the shortened one. If no activity matches,
            // startActivity throws, and the exception is caught and logged.
            val intent = Intent("com.huawei.ohos.carmediaui.action.MAIN")
            intent.setPackage("com.huawei.hmsforcar.carmediaui")
            intent.putExtra("package_name", HostContext.getPackageName())
            AppLogger.d("startHuaweiMediaUI::${HostContext.getPackageName()}")
            startActivity(intent)
        } catch (e: Exception) {
            AppLogger.e(e)
        }
        // The screen closes whether or not the media UI could be started.
        finish()
    }

}
