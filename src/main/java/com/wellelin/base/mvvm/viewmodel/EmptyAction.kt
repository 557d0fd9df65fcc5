/*
 * Declares one shared UiAction instance that carries no data.
 */
package com.wellelin.base.mvvm.viewmodel

object EmptyAction : UiAction
