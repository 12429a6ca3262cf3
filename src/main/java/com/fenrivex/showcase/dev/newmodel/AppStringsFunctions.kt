/*
 * Top-level shortcut to the AppStrings singleton in the current language; the JvmName lets Java
 * call it as AppStringsKt.getString.
 */
@file:JvmName("AppStringsKt")

package com.fenrivex.showcase.dev.newmodel

fun getString(id: TranslationId, vararg formatArgs: Any?): String {
    return AppStrings.instance.get(id, *formatArgs)
}
