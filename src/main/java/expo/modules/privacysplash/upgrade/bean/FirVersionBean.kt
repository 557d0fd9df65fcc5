package expo.modules.privacysplash.upgrade.bean

import com.google.gson.annotations.SerializedName

/**
 * Fir.im平台版本信息数据类
 *
 * 该数据类用于封装应用版本信息，包括版本号、下载地址、更新日志等。
 * 使用Gson的@SerializedName注解确保JSON数据正确映射到对应字段。
 *
 * @property binary 二进制文件信息，包含文件大小
 * @property build 构建版本号
 * @property changelog 版本更新日志
 * @property direct_install_url 直接安装URL（可选字段）
 * @property installUrl 安装URL
 * @property install_url 安装URL的另一种表示方式（可选字段）
 * @property name 应用名称
 * @property update_url 更新URL
 * @property updated_at 版本更新时间
 * @property version 版本号
 * @property versionShort 简短版本号
 */
data class FirVersionBean(
    /**
     * 二进制文件信息对象
     * 可能为null，表示API未返回该字段
     */
    @SerializedName("binary") val binary: Binary? = null,

    /**
     * 构建版本号
     * 可能为null，表示API未返回该字段
     */
    @SerializedName("build") val build: String? = null,

    /**
     * 版本更新日志
     * 可能为null，表示API未返回该字段
     */
    @SerializedName("changelog") val changelog: String? = null,

    /**
     * 直接安装URL（可选字段）
     * 若API未返回该字段，则此值为null
     */
    @SerializedName("direct_install_url") val direct_install_url: String? = null,

    /**
     * 安装URL
     * 可能为null，表示API未返回该字段
     */
    @SerializedName("installUrl") val installUrl: String? = null,

    /**
     * 安装URL的另一种表示（可选字段）
     * 可能为null，表示API未返回该字段
     */
    @SerializedName("install_url") val install_url: String? = null,

    /**
     * 应用名称
     * 可能为null，表示API未返回该字段
     */
    @SerializedName("name") val name: String? = null,

    /**
     * 更新地址
     * 可能为null，表示API未返回该字段
     */
    @SerializedName("update_url") val update_url: String? = null,

    /**
     * 版本更新时间
     * 可能为0，表示API未返回该字段
     */
    @SerializedName("updated_at") val updated_at: Int = 0,

    /**
     * 版本号
     * 可能为null，表示API未返回该字段
     */
    @SerializedName("version") val version: String? = null,

    /**
     * 简短版本号
     * 可能为null，表示API未返回该字段
     */
    @SerializedName("versionShort") val versionShort: String? = null
) {
    /**
     * 获取安全的版本信息
     *
     * 当version为null时返回空字符串。
     *
     * @return 如果version不为null则返回version的值，否则返回空字符串
     */
    fun getVersionText(): String {
        // Absent and empty versions both give "", so callers cannot tell them apart.
        return version ?: ""
    }

    /**
     * 获取安全的更新说明内容
     *
     * 当changelog为null时返回空字符串。
     *
     * @return 如果changelog不为null则返回changelog的值，否则返回空字符串
     */
    fun getChangelogText(): String {
        // Absent and empty changelogs both give "", so callers cannot tell them apart.
        return changelog ?: ""
    }

    /**
     * 获取下载地址
     *
     * 从多个可能的URL字段中提取下载地址，优先级顺序为：update_url > install_url > direct_install_url。
     * 如果所有URL字段都为空或null，则返回空字符串。
     *
     * @return 首个非空的下载地址，如果没有则返回空字符串
     */
    fun getDownloadLocation(): String {
        // The camelCase installUrl field is never consulted. Blank values are skipped too, so
        // update_url "  " with install_url set returns install_url.
        return listOf(update_url, install_url, direct_install_url)
            .firstOrNull { !it.isNullOrBlank() } ?: ""
    }
}
