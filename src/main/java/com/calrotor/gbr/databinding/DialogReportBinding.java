/*
 * Binds the dialog_report layout under a RelativeLayout root: two buttons, a ConstraintLayout, an
 * EditText, a TextInputLayout, a Spinner and two TextViews. Both inflate overloads end in bind,
 * which resolves all eight children in declaration order and throws on the first absent one. A
 * binding therefore exists only for a fully resolved layout, and callers reach each view through
 * the public fields.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.calrotor.gbr.R;

public final class DialogReportBinding implements ViewBinding {
  /**
   * Returned by getRoot and not exposed as a public field, unlike the eight children.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ConstraintLayout clTypeTask;

  @NonNull
  public final EditText etReport;

  @NonNull
  public final TextInputLayout reportLayout;

  @NonNull
  public final Spinner spDialogTypeTask;

  @NonNull
  public final TextView tvTTHeader;

  @NonNull
  public final TextView tvTypeTaskErr;

  private DialogReportBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAccept,
      @NonNull Button btnCancel, @NonNull ConstraintLayout clTypeTask, @NonNull EditText etReport,
      @NonNull TextInputLayout reportLayout, @NonNull Spinner spDialogTypeTask,
      @NonNull TextView tvTTHeader, @NonNull TextView tvTypeTaskErr) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnCancel = btnCancel;
    this.clTypeTask = clTypeTask;
    this.etReport = etReport;
    this.reportLayout = reportLayout;
    this.spDialogTypeTask = spDialogTypeTask;
    this.tvTTHeader = tvTTHeader;
    this.tvTypeTaskErr = tvTypeTaskErr;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at this point. The attach is done by hand below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup in progress, so a break jumps to the throw with the first missing
    // view's id. For example, if only tvTTHeader is absent, seven lookups run and the message
    // names tvTTHeader.
    missingId: {
      id = R.id.btnAccept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.clTypeTask;
      ConstraintLayout clTypeTask = ViewBindings.findChildViewById(rootView, id);
      if (clTypeTask == null) {
        break missingId;
      }

      id = R.id.etReport;
      EditText etReport = ViewBindings.findChildViewById(rootView, id);
      if (etReport == null) {
        break missingId;
      }

      // etReport and reportLayout are looked up independently. findChildViewById searches each
      // child's subtree, so views nested inside other children are still found.
      id = R.id.report_layout;
      TextInputLayout reportLayout = ViewBindings.findChildViewById(rootView, id);
      if (reportLayout == null) {
        break missingId;
      }

      id = R.id.spDialogTypeTask;
      Spinner spDialogTypeTask = ViewBindings.findChildViewById(rootView, id);
      if (spDialogTypeTask == null) {
        break missingId;
      }

      id = R.id.tvTTHeader;
      TextView tvTTHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvTTHeader == null) {
        break missingId;
      }

      id = R.id.tvTypeTaskErr;
      TextView tvTypeTaskErr = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeTaskErr == null) {
        break missingId;
      }

      // The root is cast only after all eight children are found, so a wrong root type surfaces as
      // ClassCastException only for an otherwise complete layout.
      return new DialogReportBinding((RelativeLayout) rootView, btnAccept, btnCancel, clTypeTask,
          etReport, reportLayout, spDialogTypeTask, tvTTHeader, tvTypeTaskErr);
    }
    // Uses the resource name of the missing id, so the message names the view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
