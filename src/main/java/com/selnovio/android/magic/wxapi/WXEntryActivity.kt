/*
 * Concrete activity that takes all its behavior from BaseWXEntryActivity.
 */
package com.selnovio.android.magic.wxapi

import expo.modules.wechat.BaseWXEntryActivity

class WXEntryActivity : BaseWXEntryActivity()
