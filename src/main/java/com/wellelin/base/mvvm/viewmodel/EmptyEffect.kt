/*
 * Declares one shared UiEffect instance that carries no data.
 */
package com.wellelin.base.mvvm.viewmodel

object EmptyEffect : UiEffect
