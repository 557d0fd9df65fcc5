/*
 * Concrete activity that takes all its behavior from BaseDDAuthActivity.
 */
package com.selnovio.android.magic.ddauth

import expo.modules.dingtalk.BaseDDAuthActivity

class DDAuthActivity : BaseDDAuthActivity()
