package com.wellelin.common.utils

/**
 * 坐标系统枚举类，用于标识不同的地理坐标系统
 */
enum class CoordinateSystem {
    /**
     * WGS84 坐标系统
     *
     * 国际标准地理坐标系统，GPS设备使用的坐标系
     */
    WGS84,

    /**
     * GCJ02 坐标系统（火星坐标系）
     *
     * 中国国家测绘局制定的国家标准坐标系，在WGS84基础上加入偏移
     */
    GCJ02,

    /**
     * BD09 坐标系统（百度坐标系）
     *
     * 基于GCJ02进行二次加密，百度地图使用的坐标系
     */
    BD09
}
