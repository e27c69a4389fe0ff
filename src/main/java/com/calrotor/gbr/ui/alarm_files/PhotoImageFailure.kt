/*
 * Failure content for a photo: an error card whose click adds one to refresh, e.g. 2 becomes 3,
 * recomposing every reader of that state.
 */
package com.calrotor.gbr.ui.alarm_files

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.calrotor.gbr.ui.theme.components.ErrorCard
import com.skydoves.landscapist.glide.GlideImageState

internal class PhotoImageFailure(
    private val refresh: MutableState<Int>
) : @Composable (BoxScope, GlideImageState.Failure) -> Unit {

    @Composable
    override fun invoke(
        boxScope: BoxScope,
        failure: GlideImageState.Failure
    ) {
        // The click lambda is built anew on each composition, as it is not remembered.
        ErrorCard(
            text = "ошибка при загрузке фото"
        ) { refresh.value += 1 }
    }
}
