/*
 * Tracks the device location with the platform LocationManager, bound to a lifecycle owner:
 * ON_CREATE fetches the manager, and ON_DESTROY removes updates and drops both the manager and the
 * callback. Between those events, start() picks a provider and registers this object for updates
 * using minTime and minDistance, and stop() unregisters it. Each fix reaches onLocationChanged, is
 * converted by dispatchLocation into the chosen coordinateSystem, and is handed to the listener
 * with that system's name. Every manager call is null-safe, so start() and stop() register nothing
 * outside the create-to-destroy window.
 */
package com.wellelin.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.wellelin.base.utils.CoordinateConverter
import com.wellelin.base.utils.Logger

/**
 * 生命周期感知的定位追踪对象
 *
 * 核心功能：
 * 1. 绑定组件生命周期，创建时初始化定位管理器，销毁时释放
 * 2. 支持多种坐标系（WGS84原始坐标、GCJ02高德/腾讯坐标、BD09百度坐标）
 *
 * @param lifecycleOwner 生命周期持有者（如Activity/Fragment）
 * @param context 上下文（用于获取系统定位服务）
 * @param listener 原始定位回调（经纬度 + 坐标系名称）
 */
class LocationTracker(
    lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private var listener: ((Double, Double, String) -> Unit)?,
) : LifecycleEventObserver, LocationListener {
    // 系统定位管理器
    private var locationManager: LocationManager? = null

    // 坐标系配置（默认原始WGS84坐标）
    var coordinateSystem: CoordinateSystem = CoordinateSystem.WGS84

    // 定位更新最小时间间隔（毫秒），默认2000ms
    var minTime: Long = 2000

    // 定位更新最小距离间隔（米），默认1m
    var minDistance: Float = 1f

    /**
     * Lifecycle replays missed events to a newly added observer, so ON_CREATE still arrives if the
     * owner is already created; until it arrives, locationManager stays null.
     */
    init {
        // 初始化时绑定生命周期订阅
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * 处理生命周期事件：根据生命周期阶段自动管理定位
     * @param source 生命周期持有者
     * @param event 当前触发的生命周期事件
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // 组件创建时：初始化定位管理器
            Lifecycle.Event.ON_CREATE -> initLocationManager()
            // 组件销毁时：释放资源
            Lifecycle.Event.ON_DESTROY -> releaseLocationManager()
            // 其他事件：不处理
            else -> {}
        }
    }

    /**
     * minTime and minDistance are read only here, so changing them needs stop() and then start();
     * coordinateSystem is read on every fix, so a change to it applies at once.
     */
    @SuppressLint("MissingPermission")
    fun start() {
        val criteria = Criteria().apply {
            accuracy = Criteria.ACCURACY_FINE //高精度
            isAltitudeRequired = false //不获取海拔数据
            isBearingRequired = false //不获取方向数据
            isCostAllowed = false //是否允许付费
            powerRequirement = Criteria.POWER_LOW //低功耗
        }
        // 获取最佳定位方式
        var locationProvider: String? = locationManager?.getBestProvider(criteria, true)
        var location: Location?
        // 如果不可用就 选一个providers[]里存在的定位方式
        if (locationProvider.isNullOrEmpty()) {
            // The fallback order is GPS, then network; if neither is enabled, passive is chosen
            // even though it was not in the enabled list.
            val providers = locationManager?.getProviders(true)
            locationProvider =
                when {
                    providers?.contains(LocationManager.GPS_PROVIDER) == true -> {
                        LocationManager.GPS_PROVIDER
                    }

                    providers?.contains(LocationManager.NETWORK_PROVIDER) == true -> {
                        LocationManager.NETWORK_PROVIDER
                    }

                    else -> {
                        LocationManager.PASSIVE_PROVIDER
                    }
                }
            // The last known fix is only logged below and never passed to the listener, so the
            // listener waits for the first live update.
            location = locationManager?.getLastKnownLocation(locationProvider)
        } else {
            location = locationManager?.getLastKnownLocation(locationProvider)
        }

        // 注册位置监听
        locationProvider?.let {
            locationManager?.requestLocationUpdates(
                it,
                minTime,
                minDistance,
                this
            )
        }
        Logger.debug("hrq===112233", "位置控制器：" + locationProvider)

        //获取上次定位
        location?.let {
            Logger.debug(
                "hrq===112233",
                "getLastKnownLocation   longitude：" + it.longitude + "   latitude：" + it.latitude + "   "
            )
        }
    }

    /**
     * 停止定位更新
     */
    @SuppressLint("MissingPermission")
    fun stop() {
        locationManager?.removeUpdates(this)
    }

    /**
     * 初始化定位管理器（仅在生命周期创建时执行一次）
     */
    private fun initLocationManager() {
        locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    }

    /**
     * 释放定位资源（组件销毁时调用）
     */
    private fun releaseLocationManager() {
        // Once this runs, start() cannot register anything again because ON_CREATE does not recur,
        // and any later fix has no listener to reach.
        Logger.debug("hrq=====", "定位服务关闭")
        locationManager?.removeUpdates(this)
        locationManager = null
        listener = null
    }

    /**
     * 处理定位回调：根据配置的坐标系转换经纬度，再通过原始监听器返回
     * @param location 系统原始定位数据（WGS84坐标）
     */
    private fun dispatchLocation(location: Location) {
        // 根据配置的坐标系转换经纬度
        val (lng, lat) = when (coordinateSystem) {
            // WGS84原始坐标：直接返回
            CoordinateSystem.WGS84 -> location.longitude to location.latitude

            // GCJ02（高德/腾讯地图坐标）：使用工具类转换
            CoordinateSystem.GCJ02 -> CoordinateConverter.wgs84ToGcj02(
                location.longitude,
                location.latitude
            ).let { it[0] to it[1] }

            // BD09（百度地图坐标）：先转GCJ02再转BD09
            CoordinateSystem.BD09 -> CoordinateConverter.wgs84ToGcj02(
                location.longitude,
                location.latitude
            ).let { gcj02 ->
                CoordinateConverter.gcj02ToBd09(
                    gcj02[0],
                    gcj02[1]
                ).let { it[0] to it[1] }
            }
        }

        // 调用原始监听器，返回转换后的经纬度和坐标系名称
        listener?.invoke(lng, lat, coordinateSystem.name)
    }

    /**
     * GPS当位置改变时触发
     * @param location 系统原始定位数据（WGS84坐标）
     */
    override fun onLocationChanged(location: Location) {
        Logger.debug(
            "hrq===112233",
            "onLocationChanged   longitude：" + location.longitude + "   latitude：" + location.latitude + "   "
        )
        // The GCJ02 and BD09 results are arrays read as [0] longitude and [1] latitude; BD09 is
        // reached by converting to GCJ02 first.
        dispatchLocation(location)
    }

    /**
     * Provider enable and disable events are ignored, so if the chosen provider turns off, fixes
     * simply stop arriving and the listener is not told.
     */
    override fun onProviderEnabled(provider: String) {

    }

    override fun onProviderDisabled(provider: String) {

    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {

    }
}
