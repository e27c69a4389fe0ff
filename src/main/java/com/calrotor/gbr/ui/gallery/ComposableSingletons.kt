/*
 * Keeps composable lambdas as values inside nested singleton objects, so each lambda is created
 * once and the same instance can be handed to image-loading and toolbar slots. One draws an error
 * drawable when a Glide load fails, the other draws a white back arrow.
 */
package com.calrotor.gbr.ui.gallery

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.calrotor.gbr.R
import com.skydoves.landscapist.glide.GlideImageState

/**
 * As a Kotlin object, its vals are initialized once, on first access, and then shared by every
 * caller.
 */
object ComposableSingletons {

    /**
     * The suppression silences the property-naming inspection for this nested object. The failure
     * lambda ignores its GlideImageState.Failure argument, and ContentScale.None keeps the
     * drawable at its own size instead of stretching it over the full-size box.
     */
    @Suppress("ObjectPropertyName")
    internal object GalleryImageActivityLambdas {

        // Заглушка при ошибке загрузки изображения.
        internal val loadingError: @Composable BoxScope.(GlideImageState.Failure) -> Unit = {
            Image(
                painter = painterResource(id = R.drawable.loading_error),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.None
            )
        }

        // Иконка кнопки "Назад".
        internal val backIcon: @Composable () -> Unit = {
            Icon(Icons.Filled.ArrowBack, "Назад", tint = Color.White)
        }
    }
}
