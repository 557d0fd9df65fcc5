/*
 * Contract exposing a single yes-or-no check about multiple accounts.
 */
package com.wellelin.common.provider

interface IMultipleAccountsInterface {
    fun hasMultipleAccounts() : Boolean
}
