/*
 * Shows one gallery image full screen. The activity reads an image address and a caption from its
 * launch intent, falling back to empty strings, and passes both, along with itself, to
 * GalleryImageContent inside the app theme. ImgGallery is a composable that stacks a
 * pinch-zoomable, pannable image under a translucent top bar with a back button and a translucent
 * bottom strip with the caption. Zoom and pan live in remembered state that is local to that
 * composable.
 */
package com.calrotor.gbr.ui.gallery

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.calrotor.gbr.ui.theme.TransparentGray
import com.calrotor.gbr.ui.theme.UraganTheme
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

class GalleryImageActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "FILE" extra gives the image loader an empty model instead of a null, so the
        // screen still composes.
        val url = intent.getStringExtra("FILE") ?: ""
        val title = intent.getStringExtra("TITLE") ?: ""
        setContent {
            // The activity itself is passed so that the content can reach activity members such as
            // onBackPressed.
            UraganTheme { GalleryImageContent(this@GalleryImageActivity, url, title).invoke() }
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back only finishes this activity.
        finish()
    }

    @Composable
    fun ImgGallery(url: String, title: String) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The offset is in pixels and is applied as a plain translation. It only moves the
            // image while it is zoomed in.
            var offset by remember { mutableStateOf(Offset.Zero) }
            var scale by remember { mutableStateOf(1f) }
            // Scale stays between 1x and 8x, where 1x is the fitted, unzoomed image.
            val minScale = 1f
            val maxScale = 8f

            Box(
                modifier = Modifier
                    .pointerInput("tap") {
                        // double tap resets zoom and pan
                        detectTapGestures(
                            onDoubleTap = {
                                offset = Offset.Zero
                                scale = minScale
                            }
                        )
                    }
                    .pointerInput("zoom") {
                        // Each gesture event multiplies the current scale by the incremental zoom
                        // factor and then clamps it. For example, scale 6 with a zoom of 1.5 gives
                        // 9, which clamps to 8. Scale 1 with a pinch-in of 0.5 stays at 1.
                        detectTransformGestures { _, pan, zoom, _ ->
                            scale = (scale * zoom).coerceIn(minScale, maxScale)
                            // Pan builds up only while zoomed. Returning to 1x recenters the image
                            // so it cannot be left off screen at its fitted size. The check uses
                            // the new, already clamped scale.
                            offset = if (scale > minScale) offset + pan else Offset.Zero
                        }
                    }
                    .graphicsLayer {
                        // By default graphicsLayer scales around the layer centre and changes only
                        // drawing. The pointerInput modifiers sit before it in the chain, so
                        // gestures are read on the untransformed full-size box.
                        scaleX = scale
                        scaleY = scale
                        translationX = offset.x
                        translationY = offset.y
                    }
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // ContentScale.Fit keeps the whole image visible at scale 1 and keeps its aspect
                // ratio.
                GlideImage(
                    imageModel = { url },
                    modifier = Modifier.fillMaxSize(),
                    imageOptions = ImageOptions(
                        contentScale = ContentScale.Fit
                    ),
                    // shows an error icon when the image is failed to load.
                    failure = {
                        Icon(
                            imageVector = Icons.Filled.Warning,
                            contentDescription = null,
                            tint = Color.White
                        )
                    }
                )
            }

            // This row is declared after the image box, so it draws on top of the image. The
            // bottom row does the same.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(TransparentGray)
                    .align(Alignment.TopStart),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The click goes through onBackPressed, which here just finishes the activity.
                IconButton(
                    onClick = { onBackPressed() },
                    modifier = Modifier.padding(
                        top = 8.dp,
                        bottom = 8.dp
                    )
                ) {
                    Icon(
                        imageVector = Icons.Filled.ArrowBack,
                        contentDescription = null,
                        tint = Color.White
                    )
                }
                Text(text = "Просмотр", style = MaterialTheme.typography.h6.copy(Color.White))
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(TransparentGray)
                    .align(Alignment.BottomStart)
            ) {
                Column(
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier.padding(start = 16.dp)
                ) {
                    // The caption comes from the "TITLE" extra. An empty title still keeps the 16
                    // dp padding, so the strip stays visible.
                    Text(
                        text = title,
                        modifier = Modifier.padding(
                            top = 16.dp,
                            bottom = 16.dp
                        ),
                        style = MaterialTheme.typography.body1.copy(Color.White)
                    )
                }
            }
        }
    }
}
