/*
 * Returns the runtime simple class name of any object, used here as a log tag.
 */
package com.calrotor.gbr.ext

val Any.TG: String
    get() = this.javaClass.simpleName
