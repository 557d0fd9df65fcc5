package callback

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

/** The players' state callback: every event has an empty default, override the ones needed. */
open class PlayerStateCallback : GSYSampleCallBack()
