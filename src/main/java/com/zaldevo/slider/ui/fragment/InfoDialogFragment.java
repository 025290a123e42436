/*
 * Shows an about dialog that fills in a version label once its view exists and offers three click
 * actions bound from the layout: a feedback email, a store rating page and a social profile page.
 * Each action hands off to another app through an implicit Intent, so the dialog keeps no state
 * beyond its bound views.
 */
package com.zaldevo.slider.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldevo.slider.R;

public class InfoDialogFragment extends SimpleDialogFragment {

  @BindView(R.id.textViewVersion)
  TextView mVersionText;
  @BindView(R.id.textViewTwitter)
  TextView mTwitterTextView;

  public static InfoDialogFragment newInstance() {
    return new InfoDialogFragment();
  }

  @Override
  public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_info, parent, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle(R.string.thanks);
    // The version is a literal here and again in the feedback subject below, so both must change
    // together.
    mVersionText.setText(getResources().getString(R.string.version, "2.1.1"));
  }

  public void sendFeedbackEmail(String[] email, String subject) {
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps; when
    // resolveActivity returns null there is no such app, and the click is ignored instead of
    // crashing.
    intent.setData(Uri.parse("mailto:"));
    intent.putExtra(Intent.EXTRA_EMAIL, email);
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
      startActivity(intent);
    }
  }

  @OnClick(R.id.buttonFeedback)
  public void feedbackClicked(View view) {
    sendFeedbackEmail(new String[]{"feedback@mail.example"}, "Slider Feedback v2.1.1");
  }

  @OnClick(R.id.buttonRate)
  public void rateClicked(View view) {
    String appPackageName = getActivity().getPackageName();
    // The store app scheme is tried first; when no installed app handles it, the same listing
    // opens as a web page in a browser.
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
    } catch (ActivityNotFoundException anfe) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    }
  }

  @OnClick(R.id.textViewTwitter)
  public void twitterClicked(View view) {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleDeveloper")));
  }
}
