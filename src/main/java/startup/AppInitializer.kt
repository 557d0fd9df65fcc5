/*
 * The application calls attach, init, finish and agreePrivacy as it starts. Each call walks the
 * initializers and modules that ServiceLoaderUtil returns, in that list order. init also gathers
 * every init task into depends, which this class never runs.
 */
package startup

import android.app.Application
import android.content.Context
import callback.Callback
import com.wellelin.base.utils.ProcessUtils
import com.wellelin.base.utils.ServiceLoaderUtil
import initializer.Initializer
import module.ModuleInitializer

/**
 * Drives the initializers and module initializers listed under META-INF/services through the
 * application's start: attach, init (their tasks go into [depends]), finish, privacy and destroy.
 */
class AppInitializer {

    /**
     * Filled by init and read by whoever runs the tasks. destroy empties it.
     */
    val depends: MutableList<Callback<String>> = mutableListOf()

    /**
     * Both lists are loaded once, on first use from whichever hook comes first.
     */
    private val initializers: List<Initializer> by lazy { ServiceLoaderUtil.getServices(Initializer::class.java) }

    private val modules: List<ModuleInitializer> by lazy { ServiceLoaderUtil.getServices(ModuleInitializer::class.java) }

    fun attach(context: Context) {
        initializers.forEach { it.onAttach(context) }
        modules.forEach { it.attachBaseContext(context) }
    }

    fun init(application: Application) {
        initializers.forEach { it.onPreCreate(application) }
        // Each module gets attach and then create before the next module is touched.
        modules.forEach {
            it.attach(application)
            it.create(application)
        }
        // Tasks are appended initializer tasks first, then module tasks. Calling init twice would
        // add them all twice.
        initializers.forEach { depends.addAll(it.createInitTasks()) }
        modules.forEach { depends.addAll(it.initTasks()) }
        initializers.forEach { it.onPostCreate(application) }
        // Main-process setup runs only in the main process; other processes skip it.
        if (ProcessUtils.isMainProcess(application)) {
            modules.forEach { it.initMainProcess() }
        }
    }

    fun finish() {
        initializers.forEach { it.onReady() }
    }

    fun agreePrivacy(agree: Boolean) {
        initializers.forEach { it.onPrivacyChanged(agree) }
        modules.forEach { it.initByAgree(agree) }
    }

    fun destroy(application: Application) {
        // Clearing lets a later init collect a fresh list instead of appending to the old one. No
        // hook is told of the destroy.
        depends.clear()
    }
}
