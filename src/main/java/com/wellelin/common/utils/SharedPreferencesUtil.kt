/*
 * Builds plain or encrypted SharedPreferences and applies edits through an editor lambda.
 * Encrypted instances rely on an AES256_GCM MasterKey from AndroidX Security, with preference keys
 * encrypted by AES256-SIV and values by AES256-GCM. They are stored under the given file name, or
 * under one derived from the package name. getEncryptedPreferences is the public entry and returns
 * null on any failure. The private edit helpers obtain an instance, run the block on its editor
 * and then call apply.
 */
package com.wellelin.common.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

object SharedPreferencesUtil {

    /**
     * 创建加密的SharedPreferences实例
     */
    @Deprecated("弃用，存在安全隐患，会触发KeyStoreException、InvalidProtocolBufferException、GeneralSecurityException、NullPointerException等。一旦触发KeyStoreException:the master key android-keystore://_androidx_security_master_key_ exists but is unusable，数据将不可恢复，因此不建议使用")
    private fun createEncryptedPreferences(context: Context, fileName: String? = null): SharedPreferences {
        // 创建主密钥
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        // A null or empty name falls back to the package name plus "_encrypted_preferences", so
        // callers that pass nothing all share one encrypted file.
        val name = fileName.takeUnless { it.isNullOrEmpty() }
            ?: "${context.packageName}_encrypted_preferences"

        // 创建加密的SharedPreferences
        return EncryptedSharedPreferences.create(
            context,
            name, // 加密文件名
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, // 加密Key
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM // 加密Value
        )
    }
    private fun getPreferences(context: Context, fileName: String?=null): SharedPreferences {
        // A null or empty file name selects the app's default preferences; otherwise the named
        // file is opened in MODE_PRIVATE.
        return fileName.takeUnless { it.isNullOrEmpty() }?.let {
           return context.getSharedPreferences(it, Context.MODE_PRIVATE)?:PreferenceManager.getDefaultSharedPreferences(context)
        }?: PreferenceManager.getDefaultSharedPreferences(context)
    }
    fun getEncryptedPreferences(context: Context, fileName: String?=null): SharedPreferences?{
        // runCatching catches every Throwable, including keystore and key-creation errors, so
        // callers get null and must handle a missing store.
        return runCatching {
            val masterKey = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()

            EncryptedSharedPreferences.create(
                context,
                fileName.takeUnless { it.isNullOrEmpty() } ?: "${context.packageName}_encrypted_preferences",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }.getOrNull()
    }
    /**
     * 加密存储数据
     */
    private fun editPreferences(context: Context, fileName: String?=null,block: SharedPreferences.Editor.() -> Unit) {
        // The instance comes from createEncryptedPreferences without runCatching, so key or file
        // errors propagate to whoever calls this.
        val encryptedPrefs = createEncryptedPreferences(context, fileName)
        val edit = encryptedPrefs.edit()
        edit.block()
        // apply updates the in-memory map at once and writes to disk in the background, reporting
        // no success or failure.
        edit.apply() // 异步提交
    }
    private fun editEncryptedPreferences(context: Context,block: SharedPreferences.Editor.() -> Unit) {
        val encryptedPrefs = createEncryptedPreferences(context)
        val edit = encryptedPrefs.edit()
        edit.block()
        edit.apply() // 异步提交
    }
    /**
     * 以普通（未加密）方式存储数据
     */
    private fun editPlainPreferences(context: Context, fileName: String?=null,block: SharedPreferences.Editor.() -> Unit) {
        // Same flow as the encrypted edit, but with getPreferences, so nothing is encrypted.
        val prefs = getPreferences(context,fileName)
        val edit = prefs.edit()
        edit.block()
        edit.apply() // 异步提交
    }
     private fun editDefaultPreferences(context: Context,block: SharedPreferences.Editor.() -> Unit) {
        // With no file name, this always edits the default preferences file.
        val prefs = getPreferences(context)
        val edit = prefs.edit()
        edit.block()
        edit.apply() // 异步提交
    }
}
