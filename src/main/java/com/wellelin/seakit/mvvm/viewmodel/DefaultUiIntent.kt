/*
 * Shared UiIntent object with no data, usable as BaseViewModel's intent type.
 */
package com.wellelin.seakit.mvvm.viewmodel

object DefaultUiIntent : UiIntent
