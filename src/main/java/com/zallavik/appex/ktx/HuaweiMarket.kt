/*
 * Checks for the app market named by HUAWEI_MARKET_PACKAGE and opens its detail page for a fixed
 * package.
 */
package com.zallavik.appex.ktx

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

private const val HUAWEI_MARKET_PACKAGE = "com.huawei.appmarket"

fun Context.isHuaweiMarketInstalled(): Boolean = try {
    // A missing market throws NameNotFoundException, which turns into false. Any other exception
    // propagates.
    packageManager.getPackageInfo(HUAWEI_MARKET_PACKAGE, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}

// The market's detail page of com.zallavik.app, the package the launch screen checks for.
fun Context.startGboxHuaweiMarketDetail() {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zallavik.app"))
    intent.setPackage(HUAWEI_MARKET_PACKAGE)
    // NEW_TASK lets a context that is not an activity start the page.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
