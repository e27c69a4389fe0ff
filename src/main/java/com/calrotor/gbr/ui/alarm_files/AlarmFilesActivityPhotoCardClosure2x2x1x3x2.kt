package com.calrotor.gbr.ui.alarm_files

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.calrotor.gbr.ui.theme.components.ErrorCard
import com.skydoves.landscapist.glide.GlideImageState

internal class AlarmFilesActivityPhotoCardClosure2x2x1x3x2(
    private val refresh: MutableState<Int>
) : @Composable (BoxScope, GlideImageState.Failure) -> Unit {

    @Composable
    override fun invoke(
        glideImage: BoxScope,
        it: GlideImageState.Failure
    ) {
        ErrorCard(
            text = "ошибка при загрузке фото"
        ) { refresh.value += 1 }
    }
}
