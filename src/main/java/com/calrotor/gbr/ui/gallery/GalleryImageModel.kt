package com.calrotor.gbr.ui.gallery

/**
 * Реализация предоставления url изображения.
 */
internal class GalleryImageModel(private val url : String) : () -> String {
    override fun invoke(): String {
        // Возвращаем url.
        return url
    }
}
