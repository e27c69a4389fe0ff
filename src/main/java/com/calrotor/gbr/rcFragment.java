/*
 * Base fragment for the app's screens. In onCreate it looks up the application object, opens the
 * shared preferences with a SysPrefs wrapper, and builds a non-cancelable progress dialog from
 * R.layout.progress. Subclasses add their RxJava subscriptions to compositeDisposable, which
 * onDestroy disposes. setWaitText changes the dialog's message.
 */
package com.calrotor.gbr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

//base fragment
public abstract class rcFragment extends Fragment {
	//app-global data
	protected rcApplication app;
	protected SharedPreferences sPref;
	protected SysPrefs sysPrefs;
	//wait dialog
	protected AlertDialog waitDialog;
	//disposable list
	protected CompositeDisposable compositeDisposable= new CompositeDisposable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context ctx = getContext();
		// With no context, app, sPref, sysPrefs and waitDialog all stay null for subclasses to
		// cope with.
		if (ctx == null) return;

		//get app
		app = (rcApplication) ctx.getApplicationContext();

		//get preferences and sys prefs
		sPref = ctx.getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE);
		// A new wrapper for each fragment over the same preferences file that rcApplication uses.
		sysPrefs = new SysPrefs(sPref);

		//create wait dialog
		final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		// Not cancelable, so the user cannot dismiss it while work is in progress.
		builder.setCancelable(false);
		builder.setView(R.layout.progress);
		waitDialog = builder.create();
	}

	@Override
	public void onDestroy() {
		// After dispose, the composite also disposes anything added later, so it cannot be reused.
		super.onDestroy();
		//dispose all tasks
		compositeDisposable.dispose();
	}

	//utility function: set wait text
	protected void setWaitText(String text) {
		if (waitDialog!=null) {
			// Nothing changes when the dialog or its tv_wait view cannot be found.
			TextView waitView = waitDialog.findViewById(R.id.tv_wait);
			if (waitView!=null) {
				waitView.setText(text);
			}
		}
	}
}
