package com.zallavik.appex.components

import android.content.Context
import com.calvitia.sdk.server.virtualservice.pm.PackageSettingEx
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Installs the virtual package this host runs into the container, once.
object AppExGlobalInstaller {
    private val mutex = Mutex()

    // Returns the installed package's settings, or null when it was installed already or by an
    // install that this call waited for. onInstalling runs only before a real install.
    suspend fun installPackageOrWait(context: Context, onInstalling: () -> Unit): PackageSettingEx? {
        val packageName = context.packageName.substringAfter("com.zallavik.")
        val service = VirtualPackageManagerService.getDefault()
        if (service.isPackageInstalled(packageName)) {
            return null
        }
        return mutex.withLock {
            if (service.isPackageInstalled(packageName)) {
                null
            } else {
                onInstalling()
                service.installPackage(packageName)
            }
        }
    }
}
