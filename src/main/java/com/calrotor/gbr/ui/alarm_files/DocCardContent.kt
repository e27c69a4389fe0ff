/*
 * Card body for one alarm document: a centred column with the description, the file name in a
 * smaller style and, when the file is known to be an image, the image loaded by Glide. uri and
 * isImage are AtomicReferences read during composition; Compose does not track them, so a change
 * shows only when something else recomposes the card. refresh is handed to the failure content,
 * which bumps it so the caller can trigger another load.
 */
package com.calrotor.gbr.ui.alarm_files

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calrotor.gbr.rf.RFAlarmFile
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage
import com.skydoves.landscapist.placeholder.shimmer.Shimmer
import com.skydoves.landscapist.placeholder.shimmer.ShimmerPlugin
import java.util.concurrent.atomic.AtomicReference

internal class DocCardContent(
    private val item: RFAlarmFile,
    private val uri: AtomicReference<Uri?>,
    private val isImage: AtomicReference<Boolean?>,
    private val refresh: MutableState<Int>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Children are 8 dp apart inside 16 dp padding and centred across the card's full width.
        androidx.compose.foundation.layout.Column(
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp),
            horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
        ) {
            // Shown only when the description is non-null; apply makes the string the receiver, so
            // this is the text.
            item.description?.apply {
                Text(
                    text = this,
                    color = MaterialTheme.colors.onPrimary,
                    style = MaterialTheme.typography.body1,
                    textAlign = TextAlign.Center
                )
            }
            // The file name gets the small overline style, set below the description.
            item.fileName?.apply {
                Text(
                    text = this,
                    color = MaterialTheme.colors.onPrimary,
                    style = MaterialTheme.typography.overline,
                    textAlign = TextAlign.Center
                )
            }
            // The image appears only when uri holds a value and isImage is exactly true; false or
            // a still unknown null shows nothing.
            uri.get()?.let { uri ->
                if (isImage.get() == true)
                    // DocImageModel supplies the uri; ContentScale.Fit keeps the whole image
                    // within the width, and the shimmer flashes from the theme primary to the
                    // background colour; on failure the error content gets the refresh state with
                    // the box scope and failure state.
                    GlideImage(
                        imageModel = DocImageModel(uri),
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                        imageOptions = ImageOptions(
                            contentScale = ContentScale.Fit
                        ),
                        component = rememberImageComponent {
                            +ShimmerPlugin(Shimmer.Flash(
                                baseColor = MaterialTheme.colors.primary,
                                highlightColor = MaterialTheme.colors.background
                            ))
                        },
                        loading = {},
                        failure = { DocImageFailure(refresh).invoke(this, it) },
                    )
            }
        }
    }
}
