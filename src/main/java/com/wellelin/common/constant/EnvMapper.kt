package com.wellelin.common.constant

/** Server environments. Each serves every service domain the app looks up from its one host. */
enum class EnvMapper(val value: Int, val host: String) {
    DEV(0, "dev.service.example"),
    TEST(1, "test.service.example"),
    PRE(2, "pre.service.example"),
    RELEASE(3, "service.example");

    /** Service key -> host, without scheme */
    fun getMap(): Map<String, String> = SERVICE_KEYS.associateWith { host }

    companion object {
        private val SERVICE_KEYS = listOf(
            "magic_service", "magic_socket", "magic", "magic_index", "magic_international",
            "keewood_international", "teamshare", "teamshare_file", "keewood", "approval"
        )

        fun fromValue(value: Int): EnvMapper = entries.firstOrNull { it.value == value } ?: RELEASE

        /** By environment name or by the main URL's host; anything else is [RELEASE]. */
        fun forName(name: String?): EnvMapper {
            val host = name.orEmpty().substringAfter("://").substringBefore('/').substringBefore(':')
            return entries.firstOrNull { it.name.equals(name, true) || it.host == host } ?: RELEASE
        }
    }
}
