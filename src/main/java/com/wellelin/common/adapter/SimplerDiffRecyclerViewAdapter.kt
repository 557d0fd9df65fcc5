/*
 * Wraps ListAdapter so callers change the list through small commands rather than by building
 * lists themselves. Each public mutator checks that the coroutine scope is alive, then launches a
 * send of one DiffTask into an unbounded channel. A single consumer coroutine on the main
 * dispatcher takes the tasks in order, copies currentList, applies the change and submits the
 * copy. The submitList overrides set diffPending and clear it in the commit callback, signalling
 * refreshChannel, so one diff commits before the next task starts. ON_DESTROY, or detaching from
 * the RecyclerView when there is no owner, calls release, which stops the queue.
 */
package com.wellelin.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 更简单易用的Diff适配器
 *
 * 使用DiffUtil优化局部刷新, 并提供简单易用的API接口
 *
 */
abstract class SimplerDiffRecyclerViewAdapter<T, R>(
    diffCallback: DiffUtil.ItemCallback<T>,
    private val lifecycleOwner: LifecycleOwner? = null
) : ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * 条目视图点击监听
     */
    protected var itemClickListener: ((View, Int) -> Unit)? = null

    /**
     * 条目子视图点击监听
     */
    protected var itemChildClickListener: ((View, Int, Int) -> Unit)? = null

    /**
     * Item更新模式, 默认使用兼容模式
     */
    protected open var updateMode: RenderMode = RenderMode.COMPATIBLE

    /**
     * 更新延迟时间(毫秒)
     */
    protected open var updateDelay: Long = 16

    /**
     * Rendezvous channel: trySend delivers only while waitForDiffCompletion is suspended in
     * receive, otherwise the signal is dropped, so diffPending is what actually records
     * completion.
     */
    private val refreshChannel = Channel<Unit>()

    /**
     * 是否有待处理的 diff 更新
     */
    private var diffPending = AtomicBoolean(false)

    /**
     * Held for the whole of processUpdateTask, so the copy, change and submit of one task never
     * interleave with another's.
     */
    private val mutex = Mutex()  // 协程互斥锁

    // 异步更新任务的密封类层级
    private sealed class DiffTask<T>
    /**
     * Each task carries only the arguments of one public mutator; the list itself is read from
     * currentList when the task runs, not when it is queued.
     */
    private data class ClearTask<T>(val emptyList: List<T> = kotlin.collections.emptyList()) : DiffTask<T>()
    private data class ReplaceAllTask<T>(val elems: List<T>?) : DiffTask<T>()
    private data class AddAllTask<T>(val elems: List<T>) : DiffTask<T>()
    private data class AddAllAtIndexTask<T>(val index: Int, val elems: List<T>) : DiffTask<T>()
    private data class AddTask<T>(val elem: T) : DiffTask<T>()
    private data class AddAtIndexTask<T>(val index: Int, val elem: T) : DiffTask<T>()
    private data class RemoveTask<T>(val elem: T) : DiffTask<T>()
    private data class RemoveListTask<T>(val elems: List<T>) : DiffTask<T>()
    private data class RemoveAtIndexTask<T>(val index: Int) : DiffTask<T>()
    private data class RemoveIfTask<T>(val predicate: (T) -> Boolean) : DiffTask<T>()
    /**
     * end is exclusive, as in subList.
     */
    private data class RemoveRangeTask<T>(val start: Int, val end: Int) : DiffTask<T>()
    private data class UpdateItemTask<T>(val index: Int, val elem: T) : DiffTask<T>()

    // 2. 协程作用域（单独管理）
    private val job = SupervisorJob()
    /**
     * The scope uses Main.immediate, so every list read and submitList call made by the consumer
     * runs on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + job)

    // 3. 任务通道（用于缓冲任务）
    private val taskChannel = Channel<DiffTask<T>>(capacity = Channel.UNLIMITED)

    init {
        // 自动绑定生命周期
        lifecycleOwner?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    // ON_DESTROY is the only event acted on; the observer removes itself after
                    // release so it is not called again.
                    Lifecycle.Event.ON_DESTROY -> {
                        release()
                        source.lifecycle.removeObserver(this)
                    }

                    else -> {}
                }
            }
        })
        // 启动消费者协程，顺序处理 taskChannel 中的每个 Task
        scope.launch {
            // The loop ends when release cancels taskChannel or the scope; updateDelay is read on
            // every iteration, so a subclass change applies from the next task.
            for (task in taskChannel) {   // 顺序读取
                try {
                    // 1. 串行处理任务
                    processUpdateTask(task)

                    // 2. 延迟更新周期
                    delay(updateDelay)

                    // 等待已提交的 diff 完成
                    waitForDiffCompletion()

                    // 3. 更新完成，重置状态（即便没有调度 diff，也将标志复位）
                    diffPending.set(false)
                    // Wakes any waiter still suspended on refreshChannel; with no receiver the
                    // rendezvous trySend fails and is ignored.
                    refreshChannel.trySend(Unit)
                } catch (e: CancellationException) {
                    // 当 scope 被取消时，退出循环
                    break
                } catch (e: Exception) {
                    // Any other failure, such as an index out of bounds from a removeAt or
                    // updateItem index that no longer fits, is printed and the loop moves on, so
                    // one bad task does not stop the queue.
                    e.printStackTrace()
                }
            }
        }
    }

    private suspend fun processUpdateTask(task: DiffTask<T>): Unit = mutex.withLock {
        // After release the task is dropped without touching the list.
        if (!scope.isActive) return

        // Lets the previous submission commit first, so the currentList copied below already
        // contains it; two copies of the same old list would otherwise lose one change.
        waitForDiffCompletion()

        // 核心：处理异步diff任务（采用写时复制）
        when (task) {
            // 清空并提交空列表
            is ClearTask<T> -> {
                // Goes through the override like the copy-based tasks below, so the next task waits
                // for this diff to commit.
                submitList(task.emptyList.toMutableList())
            }

            // 替换全部列表
            is ReplaceAllTask<T> -> {
                // When called through replaceAllItems, elems is never null, because null is mapped
                // to an empty list there.
                submitList(task.elems?.toMutableList())
            }

            // 追加集合：先构造新列表，再一次性提交
            is AddAllTask<T> -> {
                // 在主线程旧列表的本地副本上操作
                val newList = currentList.toMutableList()
                // currentList is an unmodifiable snapshot, so every task changes a mutable copy
                // and submits that copy, letting DiffUtil compare the old list with the new one.
                newList.addAll(task.elems)
                submitList(newList)
            }

            // 在指定位置追加集合
            is AddAllAtIndexTask<T> -> {
                val newList = currentList.toMutableList()
                // Inserts before index; addAllAt accepts only 0 to itemCount-1 at call time, so
                // this path never appends at the end.
                newList.addAll(task.index, task.elems)
                submitList(newList)
            }

            // 追加单个元素
            is AddTask<T> -> {
                val newList = currentList.toMutableList()
                newList.add(task.elem)
                submitList(newList)
            }

            // 在指定位置添加元素
            is AddAtIndexTask<T> -> {
                val newList = currentList.toMutableList()
                newList.add(task.index, task.elem)
                submitList(newList)
            }

            // 移除指定元素
            is RemoveTask<T> -> {
                val newList = currentList.toMutableList()
                // Removes only the first element equal to elem; if none matches, an identical copy
                // is still submitted.
                newList.remove(task.elem)
                submitList(newList)
            }

            // 移除一组元素
            is RemoveListTask<T> -> {
                val newList = currentList.toMutableList()
                // Removes every occurrence of each element in elems, unlike RemoveTask.
                newList.removeAll(task.elems)
                submitList(newList)
            }

            // 移除指定下标元素
            is RemoveAtIndexTask<T> -> {
                val newList = currentList.toMutableList()
                newList.removeAt(task.index)
                submitList(newList)
            }

            // 批量按条件移除
            is RemoveIfTask<T> -> {
                val newList = currentList.toMutableList()
                // Every element for which predicate returns true is removed; the predicate runs on
                // the main thread.
                newList.removeAll(task.predicate)
                submitList(newList)
            }

            // 移除区间数据
            is RemoveRangeTask<T> -> {
                // Half-open range [start, end): with 5 items, start 1 and end 3 remove positions 1
                // and 2, leaving 3 items. Bounds out of range skip the task without submitting, as
                // does any range on an empty list, since start must be below itemCount.
                if (task.start >= 0 && task.start < itemCount && task.start <= task.end && task.end <= itemCount) {
                    val newList = currentList.toMutableList()
                    val subList = newList.subList(task.start, task.end)
                    subList.clear()
                    submitList(newList)
                }
            }

            // 更新指定下标元素
            is UpdateItemTask<T> -> {
                val newList = currentList.toMutableList()
                // Replaces the element at the same position; the diff item callback decides
                // whether this appears as a change or as a remove and insert.
                newList[task.index] = task.elem
                submitList(newList)
            }
        }
    }

    // 进队列的方法
    private suspend fun enqueueTask(task: DiffTask<T>) {
        // With unlimited capacity, send does not suspend here; after release the check drops the
        // task.
        if (scope.isActive) {
            taskChannel.send(task)
        }
    }

    private suspend fun waitForDiffCompletion() {
        // Returns at once when no diff is outstanding.
        if (diffPending.get()) {
            try {
                // A commit that never signals blocks the queue for at most one second; on timeout
                // the flag is cleared and the next task proceeds.
                withTimeout(1000L) {
                    refreshChannel.receive()
                }
            } catch (e: TimeoutCancellationException) {
                // 等待超时，复位标志
                diffPending.set(false)
            }
        }
    }

    /**
     * 创建条目视图
     */
    open fun createView(inflater: LayoutInflater, parent: ViewGroup, type: Int): View? {
        // Subclasses override this or createViewBinding; onCreateViewHolder passes both results to
        // createViewHolder.
        return null
    }

    /**
     * 创建条目视图更新持有器
     */
    open fun createViewHolder(view: View?, binding: ViewBinding?, type: Int): RecyclerView.ViewHolder {
        // onBindViewHolder casts every holder to ViewBindingHolder, so an override must return
        // that type or a subclass of it.
        return ViewBindingHolder(view, binding)
    }

    /**
     * 获取当前数据列表
     */
    val items: List<T>
        get() = snapshotItems()

    /**
     * 获取当前显示的数据列表快照
     */
    protected fun snapshotItems(): List<T> {
        // Returns ListAdapter's current list, which changes only when a submitted diff commits,
        // not when a task is queued.
        return currentList
    }

    /**
     * 解析下标位置
     */
    protected open fun resolvePosition(holder: RecyclerView.ViewHolder, position: Int): Int {
        // Order of preference is the helper's result for updateMode, then layoutPosition, then the
        // position passed in; the first two count only if they fall within 0 until itemCount.
        // Example: with 10 items, a helper result of NO_POSITION and a layoutPosition of 4 give 4.
        // If both fail, position is returned unchecked.
        val pos = AdvancedPositionHelper.resolvePosition(holder, updateMode)
        if (pos != RecyclerView.NO_POSITION && pos in 0..<itemCount) return pos
        val legacy = holder.layoutPosition
        if (legacy != RecyclerView.NO_POSITION && legacy in 0..<itemCount) return legacy
        return position
    }

    /**
     * 创建条目ViewBinding对象
     */
    open fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup, type: Int): ViewBinding? {
        return null
    }

    /**
     * 绑定条目视图
     */
    abstract fun bindItem(holder: ViewBindingHolder, item: T, position: Int)

    /**
     * 绑定条目视图(按需刷新)
     */
    abstract fun bindItemPayload(holder: ViewBindingHolder, item: T, position: Int, payload: R)

    /**
     * Called from getItemViewType; the returned value reaches createView, createViewBinding and
     * createViewHolder as type.
     */
    abstract fun getViewType(position: Int): Int

    /**
     * After this, every public mutator returns early because the scope is no longer active.
     */
    fun release() {
        // 取消协程作用域（取消任何尚未完成的子协程）
        job.cancel()

        // 关闭 Channel——生产端不再可写，消费端在迭代结束后自动终止
        taskChannel.cancel()

        // 清空通道中尚在队列里的任务，确保消费端不会继续处理
        scope.launch {
            taskChannel.receiveAsFlow().collect { }
        }
    }

    /**
     * 删除指定下标条目
     */
    fun removeAt(index: Int) {
        // The bound is checked against itemCount now; the task indexes the list as it stands when
        // dequeued.
        if (index < 0 || index >= itemCount) return
        if (!scope.isActive) return
        scope.launch {
            enqueueTask(RemoveAtIndexTask(index))
        }
    }

    /**
     * 移除一条结果
     */
    fun removeItem(elem: T) {
        if (!scope.isActive) return
        scope.launch {
            enqueueTask(RemoveTask(elem))
        }
    }

    /**
     * 移除多条结果
     */
    open fun removeAllItems(elems: List<T>) {
        if (elems.isEmpty()) return
        if (scope.isActive) {
            scope.launch {
                enqueueTask(RemoveListTask(elems))
            }
        }
    }

    /**
     * 删除指定范围条目
     */
    fun removeRange(start: Int, end: Int) {
        if (!scope.isActive) return
        scope.launch {
            enqueueTask(RemoveRangeTask(start, end))
        }
    }

    /**
     * 移除多条结果
     */
    fun removeIf(predicate: (T) -> Boolean) {
        if (!scope.isActive) return
        scope.launch {
            enqueueTask(RemoveIfTask(predicate))
        }
    }

    /**
     * 替换所有数据
     */
    fun replaceAllItems(elems: List<T>?) {
        if (!scope.isActive) return
        scope.launch {
            enqueueTask(ReplaceAllTask(elems ?: emptyList()))
        }
    }

    /**
     * 设置条目子视图点击监听
     */
    fun setOnItemChildClickListener(listener: ((View, Int, Int) -> Unit)? = null) {
        itemChildClickListener = listener
    }

    /**
     * 设置条目视图点击监听
     */
    fun setOnItemClickListener(listener: ((View, Int) -> Unit)? = null) {
        itemClickListener = listener
    }

    /**
     * 清空所有数据
     */
    fun clear() {
        if (!scope.isActive) return
        scope.launch {
            enqueueTask(ClearTask())
        }
    }

    /**
     * 更新指定下标条目
     */
    fun updateItem(index: Int, elem: T) {
        if (index < 0 || index >= itemCount) return
        if (!scope.isActive) return
        scope.launch {
            enqueueTask(UpdateItemTask(index, elem))
        }
    }

    /**
     * Counts committed items only, so changes that are queued but not yet processed are not
     * reflected.
     */
    override fun getItemCount(): Int = snapshotItems().size

    /**
     * Id equals position, so an item's id changes when items before it are inserted or removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemViewType(position: Int): Int = getViewType(position)

    /**
     * Public so callers can read an item; positions outside currentList throw.
     */
    public override fun getItem(position: Int): T = snapshotItems()[position]

    override fun submitList(list: MutableList<T>?) {
        // Set before super.submitList so the consumer sees a pending diff while DiffUtil computes
        // on its background thread; only the commit callback clears it.
        diffPending.set(true)
        super.submitList(list, Runnable {
            diffPending.set(false)
            refreshChannel.trySend(Unit)
        })
    }

    /**
     * Same handshake as the one-argument form, with the caller's callback run after the signal.
     */
    override fun submitList(list: MutableList<T>?, commitCallback: Runnable?) {
        diffPending.set(true)
        super.submitList(list, Runnable {
            diffPending.set(false)
            refreshChannel.trySend(Unit)
            commitCallback?.run()
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pos = resolvePosition(holder, position)
        bindItem(holder as ViewBindingHolder, getItem(pos), pos)
        // The click listener is attached only if itemClickListener is set at bind time; a listener
        // set later applies once the holder is rebound. On click the position is resolved again,
        // with pos as fallback, because items may have moved since binding.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener {
                // 点击时重新解析位置
                itemClickListener?.invoke(it, resolvePosition(holder, pos))
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both factories are called with a fresh inflater every time, and either may return null.
        return createViewHolder(
            createView(LayoutInflater.from(parent.context), parent, viewType),
            createViewBinding(
                LayoutInflater.from(parent.context), parent, viewType
            ), viewType
        )
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Without an owner, detaching is the only release point; after that, mutators on this
        // instance do nothing even if it is attached again.
        if (lifecycleOwner == null) {
            release()
        }
    }

    /**
     * 在指定位置添加元素
     */
    fun addAt(index: Int, elem: T) {
        // index must name an existing item, so the new one goes before it: with 3 items, 0 to 2
        // are accepted and 3 is ignored, and on an empty list every call returns. Use add to
        // append.
        if (index < 0 || index >= itemCount) return
        if (!scope.isActive) return
        scope.launch {
            enqueueTask(AddAtIndexTask(index, elem))
        }
    }

    /**
     * 追加单个元素
     */
    fun add(elem: T) {
        if (!scope.isActive) return
        scope.launch {
            enqueueTask(AddTask(elem))
        }
    }

    /**
     * 在指定位置追加集合
     */
    fun addAllAt(index: Int, elems: List<T>) {
        // Same bounds as addAt, so an empty list or an index equal to itemCount is ignored; an
        // empty elems is ignored too.
        if (elems.isEmpty() || index < 0 || index >= itemCount) return
        if (scope.isActive) {
            scope.launch {
                enqueueTask(AddAllAtIndexTask(index, elems))
            }
        }
    }

    /**
     * 追加整个集合
     */
    fun addAll(elems: List<T>) {
        if (elems.isEmpty()) return
        if (scope.isActive) {
            scope.launch {
                enqueueTask(AddAllTask(elems))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        val pos = resolvePosition(holder, position)
        // Empty payloads mean a full rebind: super forwards to the two-argument onBindViewHolder,
        // which resolves the position again, starting from pos.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, pos, payloads)
        } else {
            for (payload in payloads) {
                try {
                    // A List payload is unpacked and each element bound separately, so [a, b]
                    // calls bindItemPayload twice.
                    if (payload is List<*>) {
                        for (element in payload) {
                            // The cast to R is unchecked, so a wrong payload type fails inside
                            // bindItemPayload and is printed by the catch below, while the
                            // remaining payloads still run.
                            bindItemPayload(holder as ViewBindingHolder, getItem(pos), pos, element as R)
                        }
                    } else {
                        bindItemPayload(holder as ViewBindingHolder, getItem(pos), pos, payload as R)
                    }
                } catch(e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
