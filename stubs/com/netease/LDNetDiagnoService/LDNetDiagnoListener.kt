// Stand-in for LDNetDiagnoService_Android (NetEase network diagnosis; not served on Maven Central):
// only the members this app calls, in the app's modified form (six callbacks).
package com.netease.LDNetDiagnoService

interface LDNetDiagnoListener {
    /** One more line of the running log. */
    fun OnNetDiagnoUpdated(log: String)

    /** Milliseconds one connection took. */
    fun OnNetDiagnoTime(time: Long)

    fun OnDomainParsed(isDomainParseOk: Boolean)

    /** The whole log, once every domain is done. */
    fun OnNetDiagnoFinished(log: String)

    fun OnNetConnected(isNetConnected: Boolean)

    fun OnSocketConnected(isSocketConnected: Boolean)
}
