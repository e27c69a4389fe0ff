/*
 * Pointer input handler that resets zoom and pan on a double tap of the image.
 */
package com.calrotor.gbr.ui.gallery

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Обработчик Modifier.pointerInput прямоугольника, отображающего
 * изображение. Сброс масштабирования по двойному тапу на изображение.
 */
internal class GalleryDoubleTapHandler(
    private val minZoom: Float,
    private val zoomState: MutableState<Float>,
    private val offsetState: MutableState<Offset>
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        // detectTapGestures suspends and keeps handling taps until the pointerInput coroutine is
        // cancelled; a double tap sets zoom to minZoom and offset to zero, which the graphics
        // layer draws as scale minZoom with no translation.
        scope.detectTapGestures(
            onDoubleTap = {
                zoomState.value = minZoom
                offsetState.value = Offset.Zero
            }
        )
    }
}
