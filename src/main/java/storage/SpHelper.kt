package storage

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * The app's key-value store, on one SharedPreferences file. Strings, numbers and booleans are kept
 * as they are; any other value is kept as JSON beside the name of its class (and of its elements,
 * for a collection), so that get(key) gives back an object of the class that was put.
 */
object SpHelper {
    private const val FILE = "sp_helper"
    private const val TYPE_SUFFIX = "#type"
    private val gson = Gson()

    private val sp: SharedPreferences
        get() = Utils.getApp().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /** A null value removes the key. */
    @JvmStatic
    fun put(key: String, value: Any?): Boolean {
        val editor = sp.edit().remove(key + TYPE_SUFFIX)
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, gson.toJson(value)).putString(key + TYPE_SUFFIX, typeName(value))
        }
        editor.apply()
        return true
    }

    @JvmStatic
    fun putString(key: String, value: String?): Boolean = put(key, value)

    @JvmStatic
    fun saveToken(key: String, token: String?): Boolean = put(key, token)

    /** The value put under key, or null when there is none or it can't be read back. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): T? {
        val prefs = sp
        val raw = prefs.all[key] ?: return null
        val type = prefs.getString(key + TYPE_SUFFIX, null) ?: return raw as T
        return try {
            gson.fromJson<T>(raw as String, typeOf(type))
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun <T> get(key: String, default: T): T = getOrDefault(key, default)

    /** default while nothing is stored under key. */
    @JvmStatic
    fun <T> getOrDefault(key: String, default: T): T = get<T>(key) ?: default

    @JvmStatic
    fun getValue(key: String): String? = get<Any>(key)?.toString()

    @JvmStatic
    fun getString(key: String, default: String): String = get<Any>(key) as? String ?: default

    @JvmStatic
    fun contains(key: String): Boolean = sp.contains(key)

    @JvmStatic
    fun delete(key: String) {
        sp.edit().remove(key).remove(key + TYPE_SUFFIX).apply()
    }

    /** Writes what was put to the file before returning. */
    @JvmStatic
    fun commit(): Boolean = sp.edit().commit()

    private fun typeName(value: Any): String {
        if (value is Map<*, *>) {
            val key = value.keys.firstOrNull { it != null }
            val item = value.values.firstOrNull { it != null }
            if (key != null && item != null) {
                return value.javaClass.name + "<" + key.javaClass.name + "," + item.javaClass.name + ">"
            }
        }
        val first = (value as? Collection<*>)?.firstOrNull { it != null }
        return if (first == null) value.javaClass.name else value.javaClass.name + "<" + first.javaClass.name + ">"
    }

    private fun typeOf(name: String): Type {
        val open = name.indexOf('<')
        if (open < 0) return Class.forName(name)
        val raw = Class.forName(name.substring(0, open))
        val args: Array<Type> = name.substring(open + 1, name.length - 1).split(',').map { Class.forName(it) }.toTypedArray()
        return TypeToken.getParameterized(raw, *args).type
    }
}
