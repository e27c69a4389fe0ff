/*
 * Inflates the settings layout and seeds the never-sleep control from sysPrefs.doNotSleep. Its
 * buttons save that flag and broadcast it over EventBus, open other activities, or call back into
 * a NavigationActivity host.
 */
package com.calrotor.gbr

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calrotor.gbr.databinding.FragmentSettingsBinding
import com.calrotor.gbr.itm.EventSleepModeChanged
import com.calrotor.gbr.ui.fcm_check.FcmCheckActivity
import com.calrotor.gbr.ui.settings.SettingsActivity
import com.calrotor.gbr.ui.startup.StartupActivity
import org.greenrobot.eventbus.EventBus

class SettingsFragment : rcFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, which is why every listener reaches
     * views through ?. calls.
     */
    private var binding: FragmentSettingsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        val sysPrefs = app.sysPrefs

        binding?.neverSleep?.isChecked = sysPrefs.doNotSleep

        binding?.neverSleep?.setOnClickListener {
            // Runs after the click has toggled the control, so isChecked already holds the new
            // state; a null binding stores false.
            sysPrefs.doNotSleep = binding?.neverSleep?.isChecked == true
            // Posts the value read back from prefs, which matches what was just written.
            EventBus.getDefault().post(EventSleepModeChanged(sysPrefs.doNotSleep))
        }

        binding?.btnExit?.setOnClickListener {
            val activity = activity
            // Any other host ignores the click.
            if (activity is NavigationActivity) {
                activity.onExitClicked()
            }
        }

        binding?.btnFcmTest?.setOnClickListener {
            // If the fragment is detached, activity is null and no screen opens.
            activity?.let{
                it.startActivity(Intent(it, FcmCheckActivity::class.java))
            }
        }

        binding?.btnSettings?.setOnClickListener {
            activity?.let{
                it.startActivity(Intent(it, SettingsActivity::class.java))
            }
        }

        binding?.btnPermissions?.setOnClickListener {
            activity?.let{
                val intent = Intent(it, StartupActivity::class.java)

                intent.putExtra("manual", true)

                it.startActivity(intent)
            }
        }

        binding?.btnQuiz?.setOnClickListener {
            val activity = activity
            if (activity is NavigationActivity) {
                activity.onQuizClicked()
            }
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
