/*
 * Declares Codeable, a memberless marker interface implemented by ResponseCodeEnum.
 */
package com.wellelin.common.helper

interface Codeable
