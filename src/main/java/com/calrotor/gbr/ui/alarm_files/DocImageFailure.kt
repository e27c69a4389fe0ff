package com.calrotor.gbr.ui.alarm_files

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.calrotor.gbr.ui.theme.components.ErrorCard
import com.skydoves.landscapist.glide.GlideImageState

// Content shown when an image fails to load: an error card whose click bumps the refresh counter.
internal class DocImageFailure(private val refresh: MutableState<Int>) :
    @Composable (BoxScope, GlideImageState.Failure) -> Unit {
    @Composable
    override operator fun invoke(
        boxScope: BoxScope,
        failure: GlideImageState.Failure
    ) {
        val onClick = remember { { refresh.value = refresh.value + 1 } }
        ErrorCard("ошибка при загрузке изображения", onClick)
    }
}
