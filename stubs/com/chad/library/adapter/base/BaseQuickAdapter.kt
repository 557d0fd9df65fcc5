// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad, not served on Maven Central): only the members this app calls.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.reflect.ParameterizedType

/** A RecyclerView adapter over [data] that binds each item through [convert]; no header, footer or load-more rows. */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: arrayListOf()

    lateinit var context: Context
        private set

    val headerLayoutCount: Int get() = 0

    private val childClickViewIds = LinkedHashSet<Int>()
    private val childLongClickViewIds = LinkedHashSet<Int>()
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null
    private var onItemChildLongClickListener: OnItemChildLongClickListener? = null

    protected abstract fun convert(holder: VH, item: T)

    protected open fun getDefItemViewType(position: Int): Int = 0

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH = createBaseViewHolder(parent, layoutResId)

    /** Builds the holder class named by the subclass's type argument (BaseViewHolder when none). */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        // This stub looks only for a public constructor taking a single View.
        // BaseRecyclerViewAdapterHelper also builds holders declared as inner classes, and falls
        // back to BaseViewHolder when construction fails.
        var type: Class<*>? = javaClass
        while (type != null) {
            val arg = (type.genericSuperclass as? ParameterizedType)?.actualTypeArguments
                ?.firstOrNull { it is Class<*> && BaseViewHolder::class.java.isAssignableFrom(it) } as Class<*>?
            if (arg != null) return arg.getConstructor(View::class.java).newInstance(view) as VH
            type = type.superclass
        }
        return BaseViewHolder(view) as VH
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = getDefItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        context = parent.context
        return onCreateDefViewHolder(parent, viewType).also { bindViewClickListener(it, viewType) }
    }

    override fun onBindViewHolder(holder: VH, position: Int) = convert(holder, data[position])

    /**
     * This stub attaches only item and child click handlers. The long-click listeners and
     * getChildLongClickViewIds are stored but never attached to any view, unlike
     * BaseRecyclerViewAdapterHelper, which binds long clicks here too.
     */
    protected open fun bindViewClickListener(viewHolder: VH, viewType: Int) {
        onItemClickListener?.let {
            viewHolder.itemView.setOnClickListener { v ->
                val position = viewHolder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) setOnItemClick(v, position - headerLayoutCount)
            }
        }
        onItemChildClickListener?.let {
            for (id in childClickViewIds) viewHolder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                val position = viewHolder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) setOnItemChildClick(v, position - headerLayoutCount)
            }
        }
    }

    fun setList(list: Collection<T>?) {
        data = list?.toMutableList() ?: arrayListOf()
        notifyDataSetChanged()
    }

    fun getChildClickViewIds(): LinkedHashSet<Int> = childClickViewIds

    fun getChildLongClickViewIds(): LinkedHashSet<Int> = childLongClickViewIds

    fun addChildClickViewIds(vararg ids: Int) = ids.forEach { childClickViewIds.add(it) }

    fun getOnItemClickListener(): OnItemClickListener? = onItemClickListener

    fun getOnItemLongClickListener(): OnItemLongClickListener? = onItemLongClickListener

    fun getOnItemChildClickListener(): OnItemChildClickListener? = onItemChildClickListener

    fun getOnItemChildLongClickListener(): OnItemChildLongClickListener? = onItemChildLongClickListener

    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) { onItemLongClickListener = listener }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) { onItemChildClickListener = listener }

    fun setOnItemChildLongClickListener(listener: OnItemChildLongClickListener?) { onItemChildLongClickListener = listener }

    protected open fun setOnItemClick(v: View, position: Int) {
        onItemClickListener?.onItemClick(this, v, position)
    }

    protected open fun setOnItemLongClick(v: View, position: Int): Boolean =
        onItemLongClickListener?.onItemLongClick(this, v, position) ?: false

    protected open fun setOnItemChildClick(v: View, position: Int) {
        onItemChildClickListener?.onItemChildClick(this, v, position)
    }

    protected open fun setOnItemChildLongClick(v: View, position: Int): Boolean =
        onItemChildLongClickListener?.onItemChildLongClick(this, v, position) ?: false
}
