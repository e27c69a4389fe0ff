package com.calrotor.gbr.ui.gallery

/**
 * Реализация предоставления url изображения.
 */
internal class GalleryImageActivityImgGalleryClosure1x4x1x1(private val url : String) : () -> String {
    override fun invoke(): String {
        // Возвращаем url.
        return url
    }
}
