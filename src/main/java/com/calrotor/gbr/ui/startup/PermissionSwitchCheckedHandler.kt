/*
 * Runs onClick only when the switch turns on; turning it off is ignored.
 */
package com.calrotor.gbr.ui.startup

internal class PermissionSwitchCheckedHandler(
    private val onClick: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        if (checked) onClick()
    }
}
