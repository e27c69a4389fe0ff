/*
 * Strips spaces, newlines and tabs from a string, and checks whether a trimmed string is an
 * 11-digit number from 89000000000 to 89999999999.
 */
package com.calrotor.gbr.ext

fun String.toSafeString(): String {
    return this
        .replace(" ", "")
        .replace("\n", "")
        .replace("\t", "")
}

fun String.isRussianNumber(): Boolean {
    val phone = trim()
    if (phone.length == 11) {
        try {
            val number = phone.toLong()
            if (number >= 89_000_000_000 && number < 90_000_000_000) {
                return true
            }
        } catch (e: Exception) {
        }
    }
    return false
}
