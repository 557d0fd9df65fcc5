package com.wellelin.common.utils

/**
 * 加密、编码与压缩算法枚举类
 *
 * 算法分类：
 * 1. 对称加密算法：AES、DES（使用相同密钥进行加密和解密）
 * 2. 非对称加密算法：RSA（使用公钥加密，私钥解密）
 * 3. 哈希算法：MD5
 * 4. 编码算法：BASE64
 * 5. 压缩算法：ZIP、GZIP
 */
enum class CryptoAlgorithm {
    /**
     * AES (Advanced Encryption Standard)
     *
     * 高级加密标准，对称加密算法，使用128、192或256位密钥
     */
    AES,

    /**
     * BASE64
     *
     * 基于64个可打印字符来表示二进制数据的编码方法，不是加密算法
     */
    BASE64,

    /**
     * DES (Data Encryption Standard)
     *
     * 数据加密标准，较早的对称加密算法，使用56位密钥
     */
    DES,

    /**
     * MD5 (Message-Digest Algorithm 5)
     *
     * 消息摘要算法，生成128位哈希值，单向不可逆
     */
    MD5,

    /**
     * RSA
     *
     * 非对称加密算法，使用公钥加密，私钥解密
     */
    RSA,

    /**
     * ZIP
     *
     * 支持数据压缩和归档的档案文件格式
     */
    ZIP,

    /**
     * GZIP (GNU zip)
     *
     * 基于Deflate算法的压缩格式
     */
    GZIP
}
