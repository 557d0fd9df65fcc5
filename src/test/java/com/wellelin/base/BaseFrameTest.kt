/*
 * Tests the base activity, fragment and view-model classes through small subclasses declared in
 * this file. TestBinding plays the part of a generated view binding by wrapping a bare
 * FrameLayout. FrameActivity and FrameFragment record the binding they receive, count loadData
 * calls and collect each state passed to renderState, so tests can check when the base class
 * binds, loads and renders. CountViewModel drives the MVI base with one action that raises a count
 * and sends one event. Tests idle the main looper so that posted work runs before the assertions.
 */
package com.wellelin.base

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import com.wellelin.base.mvvm.view.BaseFrameActivity
import com.wellelin.base.mvvm.view.BaseFrameFragment
import com.wellelin.base.mvvm.viewmodel.BaseMVIViewModel
import com.wellelin.base.mvvm.viewmodel.BaseViewModel
import com.wellelin.base.mvvm.viewmodel.UiAction
import com.wellelin.base.mvvm.viewmodel.UiEffect
import com.wellelin.base.mvvm.viewmodel.UiEvent
import com.wellelin.base.ktx.animateHeight
import com.wellelin.base.utils.LiveDataEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

class TestBinding(private val root: FrameLayout) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = TestBinding(FrameLayout(inflater.context))
    }
}

class StateViewModel : BaseViewModel() {
    /**
     * error != null is passed as the error flag, so one nullable argument sets both the flag and
     * the exception. Passing more than one flag is rejected, as changeStateViewNeedsExactlyOneFlag
     * shows.
     */
    fun show(loading: Boolean = false, noData: Boolean = false, error: Throwable? = null) =
        changeStateView(loading = loading, noData = noData, error = error != null, exception = error)
}

class FrameActivity : BaseFrameActivity<TestBinding, StateViewModel>() {
    /**
     * public override widens the base property's visibility so the test can reach the view model.
     */
    public override val viewModel by lazy { ViewModelProvider(this)[StateViewModel::class.java] }
    val states = mutableListOf<LiveDataEvent>()
    var bound: TestBinding? = null
    var loads = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate because AppCompat activities require an AppCompat
        // theme before their content is set.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }

    override fun TestBinding.initViews() { bound = this }
    override fun getRootView(): View? = null
    override fun observeData() {}
    /**
     * Every load asks for the loading state, so the first recorded state is Loading.
     */
    override fun loadData() { loads++; viewModel.show(loading = true) }
    override fun renderState(state: LiveDataEvent) { states += state }
}

class FrameFragment : BaseFrameFragment<TestBinding, StateViewModel>() {
    private val vm by lazy { ViewModelProvider(this)[StateViewModel::class.java] }
    val states = mutableListOf<LiveDataEvent>()
    var bound: TestBinding? = null
    var loads = 0

    override fun getViewModel() = vm
    override fun TestBinding.initViews() { bound = this }
    override fun getRootView(): View? = null
    override fun observeData() {}
    /**
     * The fragment's load reports no data, so its only recorded state is NoData.
     */
    override fun loadData() { loads++; vm.show(noData = true) }
    override fun renderState(state: LiveDataEvent) { states += state }
}

/**
 * Minimal state, event and action types for the MVI base class.
 */
data class CountState(val count: Int) : UiEffect
data class Toast(val text: String) : UiEvent
object Add : UiAction

class CountViewModel : BaseMVIViewModel<CountState, Toast, Add>() {
    override fun createInitialState() = CountState(0)
    override fun handleIntent(intent: Add): Any? {
        // updateState applies copy to the current state, so the first Add moves count from 0 to 1.
        updateState { copy(count = count + 1) }
        sendUiEvent(Toast("added"))
        return null
    }
}

@RunWith(RobolectricTestRunner::class)
class BaseFrameTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun activityBindsLoadsAndRendersStates() {
        val activity = Robolectric.buildActivity(FrameActivity::class.java).setup().get()
        idle()
        // The binding's root sits directly in the activity's content frame.
        assertSame(activity.bound!!.root.parent, activity.findViewById<ViewGroup>(android.R.id.content))
        // loadData runs once during setup.
        assertEquals(1, activity.loads)
        activity.viewModel.show(noData = true)
        idle()
        val error = IllegalStateException("boom")
        activity.viewModel.show(error = error)
        idle()
        // States arrive in call order: Loading from loadData, then NoData, then an Error that
        // carries the same throwable.
        assertTrue(activity.states[0] is LiveDataEvent.Loading)
        assertTrue(activity.states[1] is LiveDataEvent.NoData)
        assertSame(error, (activity.states[2] as LiveDataEvent.Error).throwable)
    }

    @Test(expected = IllegalArgumentException::class)
    fun changeStateViewNeedsExactlyOneFlag() {
        // Setting two flags at once is expected to throw IllegalArgumentException.
        StateViewModel().show(loading = true, noData = true)
    }

    @Test
    fun fragmentBindsAndLazyLoadsOnce() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = FrameFragment()
        // commitNow runs the add synchronously, so the fragment's view exists right away.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        assertSame(fragment.bound!!.root, fragment.view)
        assertEquals(1, fragment.loads)
        assertTrue(fragment.states.single() is LiveDataEvent.NoData)
        // Hiding and then showing the fragment must not start another load, so loads stays at 1.
        host.supportFragmentManager.beginTransaction().hide(fragment).commitNow()
        host.supportFragmentManager.beginTransaction().show(fragment).commitNow()
        assertEquals(1, fragment.loads)
    }

    @Test
    fun animateHeightReturnsItsAnimator() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val view = View(activity).also { activity.setContentView(it, ViewGroup.LayoutParams(10, 10)) }
        // Animates from 10 px to 40 px over 10 ms. end() jumps to the final value, so the height
        // is 40 whatever the clock did.
        val animator = view.animateHeight(40, duration = 10)!!
        idle()
        animator.end()
        assertEquals(40, view.layoutParams.height)
    }

    @Test
    fun mviIntentGivesNewStateAndOneEvent() {
        val vm = CountViewModel()
        var event: Toast? = null
        // The collector is launched before the intent, so it is already waiting when the event is
        // sent; first() takes a single event and stops.
        vm.viewModelScope.launch { event = vm.events.first() }
        vm.handleIntent(Add)
        idle()
        assertEquals(CountState(1), vm.state.value)
        assertEquals(Toast("added"), event)
    }
}

/**
 * Plain AppCompat host used by the fragment and animation tests.
 */
class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }
}
