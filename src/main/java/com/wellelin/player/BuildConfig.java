package com.wellelin.player;

/**
 * Параметры сборки приложения.
 * <ul>
 *      <li><code>DEBUG</code>: Логическое значение, указывающее, собрано ли приложение в режиме отладки.</li>
 *      <li><code>APPLICATION_ID</code>: Уникальный идентификатор приложения.</li>
 *      <li><code>BUILD_TYPE</code>: Тип сборки приложения (например, <code>release</code> или <code>debug</code>).</li>
 *      <li><code>VERSION_STATUS</code>: Строка, указывающая статус версии приложения.</li>
 * </ul>
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.wellelin.player";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_STATUS = "VERSION_STATUS_RELEASE";
}
