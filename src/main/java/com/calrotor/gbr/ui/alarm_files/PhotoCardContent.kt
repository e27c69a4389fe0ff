/*
 * Builds the photo card from the item and the uri held in an AtomicReference; with no uri only the
 * description is shown. Unlike the document card it shows no file name, needs no image flag and
 * adds no shimmer or spacing.
 */
package com.calrotor.gbr.ui.alarm_files

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calrotor.gbr.rf.RFAlarmFile
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import java.util.concurrent.atomic.AtomicReference

// Content of a photo card: its description and the photo, or the error card that loads it again.
internal class PhotoCardContent(
    private val item: RFAlarmFile,
    private val uri: AtomicReference<Uri?>,
    private val refresh: MutableState<Int>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Centred full-width column inside 16 dp padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null description is skipped.
            item.description?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colors.onPrimary,
                    style = MaterialTheme.typography.body1,
                    textAlign = TextAlign.Center
                )
            }
            // uri is read at composition; Compose does not observe the AtomicReference, so setting
            // it later shows only after some other recomposition.
            uri.get()?.let {
                // Inside failure, it is the failure state, shadowing the uri of the outer let; the
                // error content gets the refresh state to retry.
                GlideImage(
                    imageModel = PhotoImageModel(it),
                    modifier = Modifier.fillMaxWidth(),
                    imageOptions = ImageOptions(contentScale = ContentScale.Fit),
                    failure = { PhotoImageFailure(refresh).invoke(this, it) },
                )
            }
        }
    }
}
