/*
 * Acts as a facade over four provider interfaces, forwarding each call to the first implementation
 * that java.util.ServiceLoader finds for that interface. When no implementation is registered,
 * calls do nothing and getCommonInfo returns null. The has* checks let callers test for a provider
 * before offering a feature. Each loader is created once per hub and reuses the provider instances
 * it has already created on later iterations.
 */
package com.wellelin.seakit.constant

import android.content.Context
import android.content.Intent
import com.wellelin.seakit.bean.ApiDiagnoseBean
import com.wellelin.seakit.bean.MailServiceBean
import com.wellelin.seakit.interfaces.IEnvProvider
import com.wellelin.seakit.interfaces.INetDiagnosisProvider
import com.wellelin.seakit.interfaces.IProgramProvider
import com.wellelin.seakit.interfaces.IScanProvider
import java.util.ServiceLoader

class ServiceProviderHub : IEnvProvider, INetDiagnosisProvider, IProgramProvider, IScanProvider {
    private val envLoader = ServiceLoader.load(IEnvProvider::class.java)
    private val netDiagnosisLoader = ServiceLoader.load(INetDiagnosisProvider::class.java)
    private val programLoader = ServiceLoader.load(IProgramProvider::class.java)
    private val scanLoader = ServiceLoader.load(IScanProvider::class.java)

    private fun <T> firstProvider(loader: ServiceLoader<T>): T? {
        // toList iterates, and so instantiates, every registered provider just to test for
        // emptiness; loader.first() then returns the same cached first instance.
        return loader.toList().firstOrNull()?.let { loader.first() }
    }

    /**
     * Also walks every registered provider rather than stopping at the first one.
     */
    private fun <T> hasService(loader: ServiceLoader<T>): Boolean = loader.toList().isNotEmpty()

    fun hasEnvProvider(): Boolean = hasService(envLoader)
    fun hasNetDiagnosisProvider(): Boolean = hasService(netDiagnosisLoader)
    fun hasProgramProvider(): Boolean = hasService(programLoader)
    fun hasScanProvider(): Boolean = hasService(scanLoader)

    override fun getCommonInfo(): Map<String, String>? {
        // Null either when no env provider exists or when the provider itself returns null.
        return firstProvider(envLoader)?.getCommonInfo()
    }

    override fun openActivity(context: Context) {
        firstProvider(envLoader)?.openActivity(context)
    }

    override fun openLogcatActivity(context: Context, intent: Intent) {
        firstProvider(programLoader)?.openLogcatActivity(context, intent)
    }

    override fun openRequestActivity(context: Context, intent: Intent) {
        firstProvider(programLoader)?.openRequestActivity(context, intent)
    }

    override fun openScanningActivity(
        context: Context,
        onSuccess: ((String, Int) -> Unit)?,
        onFailure: ((String) -> Unit)?,
        onComplete: ((String, Int) -> Unit)?
    ) {
        // The callbacks pass through unchanged; without a scan provider, none of them is ever
        // invoked.
        firstProvider(scanLoader)?.openScanningActivity(context, onSuccess, onFailure, onComplete)
    }

    override fun startActivity(
        context: Context,
        isDebug: Boolean,
        isAgree: Boolean,
        domains: ArrayList<String>?,
        apis: ArrayList<ApiDiagnoseBean>?,
        mailServiceBean: MailServiceBean?
    ) {
        // Named arguments keep the five same-shaped parameters from being swapped by position.
        firstProvider(netDiagnosisLoader)?.startActivity(
            context = context,
            isDebug = isDebug,
            isAgree = isAgree,
            domains = domains,
            apis = apis,
            mailServiceBean = mailServiceBean
        )
    }
}
