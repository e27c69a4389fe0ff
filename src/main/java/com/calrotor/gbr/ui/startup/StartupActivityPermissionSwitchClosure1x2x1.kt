package com.calrotor.gbr.ui.startup

internal class StartupActivityPermissionSwitchClosure1x2x1(
    private val onClick: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        if (checked) onClick()
    }
}
