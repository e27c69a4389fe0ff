/*
 * Fixed ARGB colors for both theme palettes; the 0x80 alpha makes TransparentGray about half
 * opaque.
 */
package com.calrotor.gbr.ui.theme

import androidx.compose.ui.graphics.Color

val UPrimary = Color(0xFF0C6D92)
val UPrimaryDark = Color(0xFF185574)
val USecondary = Color(0xFFC62E29)
val USecondaryDark = Color(0xFFAE1A1A)
val TransparentGray = Color(0x801C1B1F)
