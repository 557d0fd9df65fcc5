/*
 * Nullable proxy and domain lists from the config response, plus a mutable proxyBean.
 */
package com.wellelin.common.bean

data class ProxyConfigBean(val proxy: List<String>?, val domain_list: List<String>?) {
    var proxyBean: ProxyBean? = null
    /**
     * Leaves out proxyBean. As a body property it is also outside the generated equals and
     * hashCode.
     */
    override fun toString(): String {
        return "ProxyConfigBean(proxy=$proxy, domain_list=$domain_list)"
    }

}
