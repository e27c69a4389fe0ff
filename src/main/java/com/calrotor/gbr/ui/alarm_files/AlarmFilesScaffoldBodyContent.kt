/*
 * Renders the alarm files screen body from the activity's view model flows. It collects refresh,
 * progress, photo, document and error state, reports any non-blank error, and shows a progress
 * dialog that cannot be dismissed while progress is true. Below that, a two-tab row switches
 * between the photo list and the document list. The selected index lives in remembered UI state
 * that AlarmFilesTabs receives and changes. An empty list shows an ErrorCard with a reload
 * handler, but only while no progress is running.
 */
package com.calrotor.gbr.ui.alarm_files

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Card
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.calrotor.gbr.ui.theme.components.ErrorCard

/**
 * A composable function of the Scaffold's inner padding; apart from the activity reference it
 * holds no state.
 */
internal class AlarmFilesScaffoldBodyContent(
    private val activity: AlarmFilesActivity
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(scaffoldPadding: PaddingValues) {
        // ── Состояние из ViewModel ───────────────────────────────────
        val refresh by activity.viewModel.refresh.collectAsState()
        val progress by activity.viewModel.progress.collectAsState()
        // Photos and docs are also kept as State objects because PhotoListContent and
        // DocListContent receive the State itself, while the delegated values below read the same
        // state for sizes and emptiness.
        val photosState = activity.viewModel.photos.collectAsState()
        val docsState = activity.viewModel.docs.collectAsState()
        val error by activity.viewModel.error.collectAsState()
        val ctx = LocalContext.current
        val photos by photosState
        val docs by docsState

        // ── Обработка ошибок ─────────────────────────────────────────
        Log.d(activity.TAG, "refresh $refresh")
        // This runs during composition: a non-blank error is shown, then clearError is called, so
        // the same message is not reported again on later recompositions as long as clearing
        // leaves it blank.
        if (error.isNotBlank()) {
            activity.app.showError(ctx, error)
            activity.viewModel.clearError()
        }

        // ── Диалог прогресса ─────────────────────────────────────────
        if (progress) {
            // Back press and outside taps are disabled, so the dialog leaves composition only when
            // progress turns false; ProgressDialogDismissRequest is still passed as the required
            // callback.
            Dialog(
                onDismissRequest = ProgressDialogDismissRequest,
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // The two padding calls add up to 20dp around the card.
                    Card(
                        modifier = Modifier
                            .padding(12.dp)
                            .padding(8.dp),
                        elevation = 10.dp,
                        backgroundColor = Color.White
                    ) {
                        Column(Modifier.fillMaxWidth()) {
                            // No progress value is passed, so the indicator is indeterminate.
                            LinearProgressIndicator(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 8.dp, vertical = 4.dp),
                                backgroundColor = Color.Gray,
                                color = Color.Green
                            )
                        }
                    }
                }
            }
        }

        // ── Основной контент ──────────────────────────────────────────
        Column(
            modifier = Modifier
                .padding(scaffoldPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // ── Вкладки (локальное состояние UI) ─────────────────────
            val tabState = remember { mutableStateOf(0) }
            // The tab index is held by remember, not rememberSaveable, so it starts at 0 (photos)
            // whenever the screen is recreated; AlarmFilesTabs gets the State so it can change the
            // selection.
            val tabIdx by tabState

            // ── TabRow ────────────────────────────────────────────────
            val tabLabels = listOf("Фото (${photos.size})", "Файлы (${docs.size})")
            // Labels carry the list sizes: with 3 photos and no documents they read "Фото (3)" and
            // "Файлы (0)". Index 0 is photos and 1 is documents, which must match the when
            // branches.
            TabRow(
                selectedTabIndex = tabIdx,
                tabs = { AlarmFilesTabs(tabLabels, tabState).invoke() }
            )

            // ── Контент вкладок ───────────────────────────────────────
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 16.dp, end = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(Modifier.height(8.dp))

                // Only indexes 0 and 1 are handled; any other value leaves just the two spacers.
                when (tabIdx) {
                    0 -> {
                        // ── Список Фото ───────────────────────────────
                        if (photos.isEmpty()) {
                            // The empty card is suppressed while loading, so an empty list shows
                            // only the progress dialog until progress ends.
                            if (!progress) {
                                ErrorCard(
                                    "Список фото пуст",
                                    ReloadHandler(activity)
                                )
                            }
                        } else {
                            // Each list state is remembered inside its own branch, so switching
                            // tabs drops it and the list scrolls back to the top.
                            val photoListState = rememberLazyListState()
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                state = photoListState,
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                content = PhotoListContent(photosState, activity)
                            )
                        }
                    }

                    1 -> {
                        // ── Список Документов ─────────────────────────
                        if (docs.isEmpty()) {
                            // Same rule as for photos, with DocsReloadHandler as the action.
                            if (!progress) {
                                ErrorCard(
                                    "Список файлов пуст",
                                    DocsReloadHandler(activity)
                                )
                            }
                        } else {
                            val docListState = rememberLazyListState()
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                state = docListState,
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                content = DocListContent(docsState, activity)
                            )
                        }
                    }
                }

                Spacer(Modifier.height(8.dp))
            }
        }
    }
}
