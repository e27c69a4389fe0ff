/*
 * Pointer input handler for pinch zoom and pan on the image. zoom is kept within minZoom and
 * maxZoom, and offset is the image point drawn at the box's top-left, since the graphics layer
 * translates by minus offset times zoom from a top-left origin. Each gesture step picks a new
 * offset so the image point under the centroid stays put: offset + centroid/oldZoom −
 * centroid/newZoom − pan/oldZoom.
 */
package com.calrotor.gbr.ui.gallery

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Обработчик Modifier.pointerInput прямоугольника, отображающего
 * изображение. Масштабирование и панорамирование изображения
 * по описанному в лямбде onGesture сценарию.
 */
internal class GalleryTransformHandler(
    private val minZoom: Float,
    private val maxZoom: Float,
    private val zoomState: MutableState<Float>,
    private val offsetState: MutableState<Offset>
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        // Example: zoom 1 to 2, offset 0, centroid (100,100), no pan gives offset (50,50); the
        // point under the finger stays 100 = 50 + 100/2.
        scope.detectTransformGestures(
            onGesture = { centroid, pan, zoom, _ ->
                val oldZoom = zoomState.value
                var newZoom = zoomState.value * zoom
                if (newZoom < minZoom) {
                    // Pinching below minZoom also clears the offset; the centroid and pan terms
                    // are still added after, so it ends near rather than exactly at zero. Above
                    // maxZoom only the zoom is clamped.
                    offsetState.value = Offset.Zero
                    newZoom = minZoom
                }
                if (newZoom > maxZoom) newZoom = maxZoom

                offsetState.value = offsetState.value +
                        centroid / oldZoom -
                        (centroid / newZoom + pan / oldZoom)

                zoomState.value = newZoom
            }
        )
    }
}
