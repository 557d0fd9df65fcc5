package module

import android.app.Application
import android.content.Context
import callback.Callback

/**
 * A module's start-up hooks, called by startup.AppInitializer in the order of the application's life.
 */
interface ModuleInitializer {
    fun attachBaseContext(context: Context)

    fun attach(application: Application)

    fun create(application: Application)

    fun initTasks(): List<Callback<String>>

    fun initMainProcess()

    fun initByAgree(agree: Boolean)
}
