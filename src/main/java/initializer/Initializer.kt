package initializer

import android.app.Application
import android.content.Context
import callback.Callback

/**
 * A library's start-up hooks, called by startup.AppInitializer in the order of the application's life.
 */
interface Initializer {
    fun onAttach(context: Context)

    fun onPreCreate(application: Application)

    fun createInitTasks(): List<Callback<String>>

    fun onPostCreate(application: Application)

    fun onReady()

    fun onPrivacyChanged(agree: Boolean)
}
