package service

import com.alibaba.android.arouter.facade.template.IProvider

/** Router service "/module_compliance/PermissionService": the app's permission states by name. */
interface PermissionInfoProvider : IProvider {
    fun getPermissionInfo(): Map<String, String>
}
