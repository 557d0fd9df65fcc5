/*
 * Subclasses JCommonService without adding anything, keeping all inherited behaviour.
 */
package expo.modules.jpush.service

import cn.jpush.android.service.JCommonService

class PushService : JCommonService()
