package com.wellelin.common.utils

/** Digest algorithms for file and asset hashes. */
enum class HashAlgorithm { MD5, SHA1, SHA256, SHA512 }
