/*
 * Compose pages of the login flow. PageLogin is a stateless form whose values and setters come
 * from the caller, and enabled is worked out by the caller too; PageGbrSelect lists crews and
 * reports the picked one.
 */
package com.calrotor.gbr.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.calrotor.gbr.rf.RFGbrList
import com.calrotor.gbr.ui.theme.components.InputText
import com.calrotor.gbr.ui.theme.components.RadioRow
import com.calrotor.gbr.ui.theme.components.UButton

/**
 * Page AUTH: the login form. The button is enabled only while the form is valid.
 */
@Composable
fun PageLogin(
    login: String,
    password: String,
    phone: String,
    enabled: Boolean,
    setLogin: (String) -> Unit,
    setPassword: (String) -> Unit,
    setPhone: (String) -> Unit,
    onLogin: () -> Unit
) {
    // Fields and button are stacked 16 dp apart.
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        InputText("Логин", login, modifier = Modifier.fillMaxWidth(), onEditChange = setLogin)
        // A plain TextField is used here for the masking transformation and the password keyboard;
        // singleLine keeps Enter from adding lines.
        TextField(
            value = password,
            onValueChange = setPassword,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Пароль") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true
        )
        // numeric asks InputText for a number entry; the hint shows the expected phone form.
        InputText("Телефон (89XXXXXXXXX)", phone, numeric = true, modifier = Modifier.fillMaxWidth(), onEditChange = setPhone)
        // Clicks reach onLogin only while enabled is true.
        UButton("Войти", Modifier.fillMaxWidth(), isEnabled = enabled, onClick = onLogin)
    }
}

/**
 * Page GBR: the crews of the server, one to pick.
 */
@Composable
fun PageGbrSelect(gbrs: List<RFGbrList>, onSelect: (RFGbrList) -> Unit) {
    // An empty list leaves only the heading, so nothing can be picked.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Выберите экипаж", style = MaterialTheme.typography.h6)
        // selected is always false, so no row shows as chosen; a click passes that row's crew to
        // onSelect.
        gbrs.forEach { gbr ->
            RadioRow(selected = false, text = gbr.name) { onSelect(gbr) }
        }
    }
}
