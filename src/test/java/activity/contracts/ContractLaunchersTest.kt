/*
 * Robolectric tests for ContractLaunchers and awaitPermission on a resumed ComponentActivity. Each
 * launcher test launches a contract, then has answer deliver a result for the intent that was
 * started, and checks the value the callback received. The cases are a picked uri, a cancel giving
 * null, the take-picture boolean, a granted permission, and one launcher used twice.
 */
package activity.contracts

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import org.robolectric.RuntimeEnvironment
import app.contract.ktx.awaitPermission
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ContractLaunchersTest {
    /**
     * setup drives the activity to resumed, so its result registry accepts launches.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    /**
     * Takes the next intent started for result and feeds code and data back to it, as if the other
     * screen had finished. It must follow a launch, or there is no started intent to answer.
     */
    private fun answer(code: Int, data: Intent?) {
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, code, data)
    }

    @Test
    fun documentPickComesBackAsUri() {
        // result starts as Uri.EMPTY rather than null, so the assertion shows a value was
        // delivered.
        var result: Uri? = Uri.EMPTY
        ContractLaunchers.createGetContentLauncher(activity.activityResultRegistry)
            .launch("image/*") { result = it }
        val uri = Uri.parse("content://docs/1")
        answer(Activity.RESULT_OK, Intent().setData(uri))
        assertEquals(uri, result)
    }

    @Test
    fun cancelledPickGivesNull() {
        // Uri.EMPTY at the start means a passing assertNull proves the callback actually delivered
        // null.
        var result: Uri? = Uri.EMPTY
        ContractLaunchers.createGetContentLauncher(activity.activityResultRegistry)
            .launch("image/*") { result = it }
        answer(Activity.RESULT_CANCELED, null)
        assertNull(result)
    }

    @Test
    fun pictureResultTellsWhetherSaved() {
        var saved = false
        ContractLaunchers.createTakePictureLauncher(activity.activityResultRegistry)
            .launch(Uri.parse("content://pics/2")) { saved = it }
        // RESULT_OK with no data still counts as saved, since the boolean follows the result code
        // alone.
        answer(Activity.RESULT_OK, null)
        assertTrue(saved)
    }

    @Test
    fun grantedPermissionAwaitsTrue() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Unconfined starts the coroutine at once on this thread. Idling the main looper then lets
        // the permission answer arrive before getCompleted, which throws if the coroutine is still
        // running.
        val granted = CoroutineScope(Dispatchers.Unconfined).async { activity.awaitPermission(Manifest.permission.CAMERA) }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(granted.getCompleted())
    }

    @Test
    fun launcherIsReusableAfterAResult() {
        val results = mutableListOf<Boolean>()
        // One launcher serves both launches. Each callback fires once with its own result, so OK
        // then CANCELED gives [true, false].
        val launcher = ContractLaunchers.createTakePictureLauncher(activity.activityResultRegistry)
        launcher.launch(Uri.parse("content://pics/3")) { results += it }
        answer(Activity.RESULT_OK, null)
        launcher.launch(Uri.parse("content://pics/4")) { results += it }
        answer(Activity.RESULT_CANCELED, null)
        assertEquals(listOf(true, false), results)
    }
}
