/*
 * Reads channel settings from the app's manifest meta-data and returns them as strings, each with
 * a fixed fallback. Every getter goes through getMetaDataAsObject, which returns the raw String,
 * Int, Long or Float, or null when the key is absent or the lookup throws. The ID and key accept
 * non-blank strings or numbers. The code also strips a prefix and normalizes numbers, and the name
 * accepts only non-blank strings.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import java.math.BigDecimal

object ChannelUtils {
    private const val TAG = "ChannelUtils"
    private const val CODE_PREFIX = "str_"

    fun getChannelId(context: Context): String {
        return getNumberMetaDataAsString(context, "CHANNEL_ID", "default")
    }

    fun getChannelKey(context: Context): String {
        return getNumberMetaDataAsString(context, "CHANNEL_KEY", "default_key")
    }

    /**
     * 核心方法：从 Manifest 读取 CHANNEL_CODE
     */
    fun getChannelCode(context: Context): String {
        val rawValue = getMetaDataAsObject(context, "CHANNEL_CODE")

        return when (rawValue) {
            is String -> {
                // 处理字符串类型：去除 str_ 前缀
                val cleanCode = rawValue.removePrefix(CODE_PREFIX)
                // For example, "str_00123" becomes "00123" and then "123", and "str_1e3" gives
                // "1000"; non-numeric text makes BigDecimal throw.
                try {
                    // 是数字则返回完整数字字符串，否则返回去除前缀后的字符串
                    BigDecimal(cleanCode).toPlainString()
                } catch (e: Exception) {
                    // A blank code such as "str_" comes back as an empty string here, not as the
                    // default.
                    cleanCode
                }
            }
            is Number -> {
                try {
                    // 将任何数字类型转换为完整的数字字符串
                    BigDecimal(rawValue.toString()).toPlainString()
                } catch (e: Exception) {
                    rawValue.toString()
                }
            }
            else -> "default_code"
        }
    }

    fun getChannelName(context: Context): String {
        val rawValue = getMetaDataAsObject(context, "CHANNEL_NAME")
        return if (rawValue is String && rawValue.isNotBlank()) rawValue else "default_name"
    }

    // --- 私有辅助方法 ---

    private fun getNumberMetaDataAsString(context: Context, key: String, default: String): String {
        val value = getMetaDataAsObject(context, key)
        return when(value) {
            is String -> if(value.isNotBlank()) value else default
            is Number -> value.toString()
            else -> default
        }
    }

    private fun getMetaDataAsObject(context: Context, key: String): Any? {
        return try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = ai.metaData ?: return null
            if (!bundle.containsKey(key)) return null

            when {
                // Typed Bundle getters return the default on a type mismatch, so this chain probes
                // String, Int, Long, then Float, and a Boolean value ends as null.
                bundle.getString(key) != null -> bundle.getString(key)
                bundle.getInt(key, Int.MIN_VALUE) != Int.MIN_VALUE -> bundle.getInt(key)
                bundle.getLong(key, Long.MIN_VALUE) != Long.MIN_VALUE -> bundle.getLong(key)
                bundle.getFloat(key, Float.MIN_VALUE) != Float.MIN_VALUE -> bundle.getFloat(key)
                else -> null
            }
        } catch (e: Exception) {
            Log.e(TAG, "读取值失败" + key, e)
            null
        }
    }
}
