/*
 * Composable function object that shows the tab title as a plain Text.
 */
package com.calrotor.gbr.ui.alarm_files

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal class TabTitle(private val title: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(title)
    }
}
