/*
 * Top composable of the gallery screen: it colours the system bars and fills the screen with a
 * themed Surface holding the image gallery for the given url and title.
 */
package com.calrotor.gbr.ui.gallery

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.calrotor.gbr.ui.theme.UPrimary

/**
 * Высший Composable контейнер GalleryImageActivity.
 */
internal class GalleryImageContent(
    private val activity: GalleryImageActivity,
    private val url: String,
    private val title: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The controller is remembered, but the colour is set again on each recomposition.
        val systemUiController = rememberSystemUiController()
        // Правим цвет системных баров.
        systemUiController.setSystemBarsColor(UPrimary)
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colors.background
        ) {
            // with(activity) lets ImgGallery be called on the activity; plain title would resolve
            // to the activity's own title property there, so the class's field is named
            // explicitly.
            with(activity) {
                ImgGallery(url, this@GalleryImageContent.title)
            }
        }
    }
}
