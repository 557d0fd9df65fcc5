/*
 * Declares one shared UiEvent instance that carries no data.
 */
package com.wellelin.base.mvvm.viewmodel

object EmptyEvent : UiEvent
