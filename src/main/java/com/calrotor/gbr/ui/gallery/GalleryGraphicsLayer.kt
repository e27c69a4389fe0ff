package com.calrotor.gbr.ui.gallery

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

/**
 * Реализация graphicsLayer изображения. Трансляция и масштабирование изображения
 * по состоянию MutableState Composable функции.
 */
internal class GalleryGraphicsLayer(
    private val offsetState: MutableState<Offset>,
    private val zoomState: MutableState<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        /** Получаем смещение состояния Offset Composable функции. */
        graphicsLayer.translationX = -offsetState.value.x * zoomState.value
        graphicsLayer.translationY = -offsetState.value.y * zoomState.value
        /** Получаем коэффициент масштабирования состояния Zoom Composable функции. */
        graphicsLayer.scaleX = zoomState.value
        graphicsLayer.scaleY = zoomState.value
        /** Rotation */
        graphicsLayer.rotationZ = 0.0f
        /** Pivot Computation */
        graphicsLayer.transformOrigin = TransformOrigin(0.0f, 0.0f)
    }
}
