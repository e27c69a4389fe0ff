/*
 * Shows the files attached to one alarm as Compose cards, one kind for photos and one for
 * documents, and can open an image in the gallery screen. onCreate reads the alarm id from the
 * launching intent, and each onResume asks the view model to reload that alarm's files. Each card
 * builds a full URI by putting the application's base url directly in front of the file's relative
 * url. That URI sits in an AtomicReference that both the click handler and the card content read.
 * A remembered refresh counter, logged on each recomposition, is also passed to the content.
 */
package com.calrotor.gbr.ui.alarm_files

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.calrotor.gbr.R
import com.calrotor.gbr.ext.TG
import com.calrotor.gbr.ext.isImage
import com.calrotor.gbr.rcApplication
import com.calrotor.gbr.rf.RFAlarmFile
import com.calrotor.gbr.ui.gallery.GalleryImageActivity
import com.calrotor.gbr.ui.theme.UraganTheme
import java.util.concurrent.atomic.AtomicReference

class AlarmFilesActivity : AppCompatActivity() {
    
    val app: rcApplication by lazy(AlarmFilesAppInstance)
    val viewModel: AlarmFilesViewModel by viewModels()
    
    
    val TAG = this.TG
    var alarmId = 0
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves alarmId at 0, and onResume then reloads with 0.
        alarmId = intent.getIntExtra("alarmId", 0)
        Log.d(TAG, "onCreate alarmId=$alarmId")
        setContent {
            UraganTheme { AlarmFilesContent(this@AlarmFilesActivity).invoke() }
        }
    }
    
    @Composable
    fun PhotoCard(file: RFAlarmFile, onClick: (uri: Uri?) -> Unit) {
        val refresh = remember { mutableStateOf(0) }
        // A new reference is created on every recomposition; it stays null when the file has no
        // url, so the click callback then receives null.
        val uri = AtomicReference<Uri?>()
        val url = file.url
        // The two strings are joined as they are, with no separator added.
        if (url != null) uri.set(Uri.parse("${app.url}$url"))
        Log.d(TAG, "PhotoCard refresh=${refresh.value}")
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = PhotoCardClickHandler(onClick, uri)),
                    elevation = dimensionResource(R.dimen.appbar_shadow_compose),
                    backgroundColor = MaterialTheme.colors.primary,
                    content = { PhotoCardContent(file, uri, refresh).invoke() }
            )
        }
    }
    
    @Composable
    fun DocCard(file: RFAlarmFile, onClick: (uri: Uri?) -> Unit) {
        val refresh = remember { mutableStateOf(0) }
        val uri = AtomicReference<Uri?>()
        // Stays false when the file has no url, or when the parsed URI is not judged to be an
        // image.
        val isImage = AtomicReference<Boolean?>(false)
        val url = file.url
        if (url != null) {
            uri.set(Uri.parse("${app.url}$url"))
            isImage.set(uri.get()?.isImage() ?: false)
        }
        Log.d(TAG, "ItemCard refresh=${refresh.value}")
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = { onClick(uri.get()) }),
                    elevation = dimensionResource(R.dimen.appbar_shadow_compose),
                    backgroundColor = MaterialTheme.colors.primary,
                    content = { DocCardContent(file, uri, isImage, refresh).invoke() }
            )
        }
    }
    
    /**
     * Passes the whole URI string as FILE and its last path segment as TITLE; any exception from
     * building or starting the intent is only logged, so the screen stays as it is.
     */
    fun openImage(uri: Uri) {
        try {
            val intent = Intent(this, GalleryImageActivity::class.java).apply {
                putExtra("FILE", uri.toString())
                putExtra("TITLE", uri.lastPathSegment)
            }
            startActivity(intent)
        } catch (e: Exception) {
            Log.d(TAG, "Error: ${e.message}")
        }
    }
    
    override fun onResume() {
        super.onResume()
        // Reloading here rather than in onCreate refreshes the list on the first start and again
        // each time the screen returns to the foreground.
        viewModel.reload(alarmId)
    }
}
