/*
 * Inflates a ViewBinding found by reflection. The two-argument inflate forwards with no parent and
 * no attaching. The four-argument one gets the class from findBindingClass, then invokes its
 * static inflate(LayoutInflater, ViewGroup, boolean) with a null receiver.
 */
package com.wellelin.base.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Inflates the ViewBinding that a class names as a type argument of its generic superclass chain,
 * through the binding's static inflate(LayoutInflater, ViewGroup, boolean).
 */
object ViewBindingInflater {

    fun <VB : ViewBinding> inflate(clazz: Class<*>, inflater: LayoutInflater): VB =
        inflate(clazz, inflater, null, false)

    @Suppress("UNCHECKED_CAST")
    fun <VB : ViewBinding> inflate(
        clazz: Class<*>,
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): VB {
        val bindingClass = findBindingClass(clazz)
            ?: throw IllegalArgumentException("${clazz.name} names no ViewBinding type")
        val method = bindingClass.getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        )
        return method.invoke(null, inflater, parent, attachToParent) as VB
    }

    private fun findBindingClass(clazz: Class<*>): Class<*>? {
        var current: Class<*>? = clazz
        // The walk starts at clazz itself and stops at Any or a null superclass, so the nearest
        // generic superclass that names a binding wins.
        while (current != null && current != Any::class.java) {
            val type = current.genericSuperclass
            if (type is ParameterizedType) {
                for (arg in type.actualTypeArguments) {
                    // A generic argument counts by its raw class, while type variables and
                    // wildcards give null and are skipped.
                    val raw = arg as? Class<*> ?: (arg as? ParameterizedType)?.rawType as? Class<*>
                    if (raw != null && ViewBinding::class.java.isAssignableFrom(raw)) return raw
                }
            }
            current = current.superclass
        }
        return null
    }
}
