/*
 * Backs a property with one SharedPreferences key, choosing the typed getter from the default's
 * runtime type and the putter from the assigned value's runtime type; other types throw
 * NotFoundImplementationException.
 */
package com.calrotor.gbr

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PreferencesDelegate<TValue>(
        private val prefs: SharedPreferences,
        private val name: String,
        private val defValue: TValue
) : ReadWriteProperty<Any?, TValue> {

    class NotFoundImplementationException(defValue: Any?) :
            Exception("not found implementation for $defValue")

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): TValue = prefs.run {
        /**
         * Every read goes to prefs; nothing is cached here.
         */
        when(defValue) {
            is Boolean -> getBoolean(name, defValue)
            is Int     -> getInt(name, defValue)
            is Float   -> getFloat(name, defValue)
            is Long    -> getLong(name, defValue)
            is String  -> getString(name, defValue)
            else       -> throw NotFoundImplementationException(defValue)
        }?: defValue
    } as TValue

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: TValue) {
        val edit = prefs.edit()
        // A null value matches no branch and throws before anything is written; otherwise apply()
        // saves asynchronously.
        when(value) {
            is Boolean -> edit.putBoolean(name, value)
            is Int     -> edit.putInt(name, value)
            is Float   -> edit.putFloat(name, value)
            is Long    -> edit.putLong(name, value)
            is String  -> edit.putString(name, value)
            else       -> throw NotFoundImplementationException(value)
        }.apply()
    }


}
