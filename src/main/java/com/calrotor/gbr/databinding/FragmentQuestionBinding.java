/*
 * Holds references to the seven views of layout fragment_question, found once by id. Unlike the
 * other layouts here, its root is a ScrollView, which getRoot returns and bind casts to. bind is
 * the only path to an instance, reached on its own or after inflate, and throws on the first
 * missing id in field order.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;

/**
 * Typed handle on layout fragment_question: one question, its answers and the test timer.
 */
public final class FragmentQuestionBinding implements ViewBinding {
  /**
   * Typed ScrollView, so bind requires a ScrollView root.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnAnswer;

  @NonNull
  public final Button btnNext;

  /**
   * The id chronometer2 names this Chronometer; the binding neither starts nor stops it.
   */
  @NonNull
  public final Chronometer chronometer2;

  @NonNull
  public final RadioGroup rg;

  @NonNull
  public final TextView tvNumQuest;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvTrueAnswers;

  /**
   * Private; bind calls it after all seven lookups are non-null.
   */
  private FragmentQuestionBinding(@NonNull ScrollView rootView, @NonNull Button btnAnswer, @NonNull Button btnNext, @NonNull Chronometer chronometer2, @NonNull RadioGroup rg, @NonNull TextView tvNumQuest, @NonNull TextView tvQuestion, @NonNull TextView tvTrueAnswers) {
    this.rootView = rootView;
    this.btnAnswer = btnAnswer;
    this.btnNext = btnNext;
    this.chronometer2 = chronometer2;
    this.rg = rg;
    this.tvNumQuest = tvNumQuest;
    this.tvQuestion = tvQuestion;
    this.tvTrueAnswers = tvTrueAnswers;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent given, so the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches while inflating, so the result is the ScrollView root itself, as bind needs.
    View root = inflater.inflate(R.layout.fragment_question, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks here with id holding the missing view.
    missingId: {
      id = R.id.btnAnswer;
      Button btnAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnAnswer == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.chronometer2;
      Chronometer chronometer2 = ViewBindings.findChildViewById(rootView, id);
      if (chronometer2 == null) {
        break missingId;
      }

      id = R.id.rg;
      RadioGroup rg = ViewBindings.findChildViewById(rootView, id);
      if (rg == null) {
        break missingId;
      }

      id = R.id.tvNumQuest;
      TextView tvNumQuest = ViewBindings.findChildViewById(rootView, id);
      if (tvNumQuest == null) {
        break missingId;
      }

      id = R.id.tvQuestion;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tvTrueAnswers;
      TextView tvTrueAnswers = ViewBindings.findChildViewById(rootView, id);
      if (tvTrueAnswers == null) {
        break missingId;
      }

      // Any root that is not a ScrollView fails this cast with ClassCastException.
      return new FragmentQuestionBinding((ScrollView) rootView, btnAnswer, btnNext, chronometer2, rg, tvNumQuest, tvQuestion, tvTrueAnswers);
    }
    // A missing tvTrueAnswers yields a name ending in id/tvTrueAnswers for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
