/*
 * Lists the two login pages. The view model starts on AUTH, and restart returns to it.
 */
package com.calrotor.gbr.ui.login

enum class LoginPage {
    AUTH,
    GBR
}
