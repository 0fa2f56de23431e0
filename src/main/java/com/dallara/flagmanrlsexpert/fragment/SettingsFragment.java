/*
 * Settings screen with the app version, a font-size slider with a live sample text and two rows
 * that open external web pages. Slider moves made by the user are written straight to
 * DatabaseService as a font size converted by Tools, and the sample and label are redrawn from the
 * stored value. fontSize records the stored font at onResume, and onDestroyView compares it with
 * the current value to send one analytics event after a change. Each link tap is reported to
 * analytics and then opened in whatever app handles a VIEW intent.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.core.AnalyticsService;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;
import com.dallara.flagmanrlsexpert.ui.NavigationBar;
import com.dallara.flagmanrlsexpert.ui.TextViewCustom;
import com.dallara.flagmanrlsexpert.util.Tools;

public class SettingsFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

  private TextViewCustom txtSize;
  private TextViewCustom txtVersion;
  private TextViewCustom txtExample;
  private SeekBar seekBar;

  /**
   * Baseline font read in onResume; onDestroyView compares against it.
   */
  private int fontSize = 0;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.settings_frg, null);
    txtSize = (TextViewCustom) v.findViewById(R.id.txtSize);
    txtVersion = (TextViewCustom) v.findViewById(R.id.txtVersion);
    txtExample = (TextViewCustom) v.findViewById(R.id.txtExample);
    seekBar = (SeekBar) v.findViewById(R.id.seekBar);
    seekBar.setOnSeekBarChangeListener(this);

    v.findViewById(R.id.visitGroup).setOnClickListener(this);
    v.findViewById(R.id.visitSite).setOnClickListener(this);

    return v;
  }


  @Override
  public void onResume() {
    super.onResume();
    txtVersion.setText(Tools.versionName(getContext()));
    // The range is set to 0–100 before the stored size is converted to a slider position within
    // it.
    seekBar.setMax(100);
    fontSize = DatabaseService.Instance.getFont();
    seekBar.setProgress(Tools.getProgressBySize(fontSize));

    setExampleTextSize();

  }

  private void setExampleTextSize() {
    // Reads the stored font rather than fontSize, so the label and sample follow each size the
    // slider has just written.
    int size = DatabaseService.Instance.getFont();
    txtSize.setText(String.format(getString(R.string.text_size_pt), size));
    // The int is passed to setTextSize(float), which treats it as scaled pixels.
    txtExample.setTextSize(size);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user drags are saved; the programmatic setProgress in onResume also triggers this
    // callback and would otherwise rewrite the stored size.
    if (fromUser) {
      // The converted size is truncated to an int before it is stored.
      DatabaseService.Instance.setFont((int) Tools.getTextSizeByProgress(progress));
      setExampleTextSize();
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Each time the fragment is attached, the title bar shows the settings title and the footer
    // highlights the settings tab.
    getMainActivity().actionBar.setSimpleActionBar(getString(R.string.settings));
    getMainActivity().navigationBar.setItemSelected(NavigationBar.FooterbarItems.settings);
  }

  @Override
  protected void reportScreenEvent() {
    AnalyticsService.Instance.sendScreen(R.string.settings);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.visitGroup: {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.vk.com/examplegroup"));
        AnalyticsService.Instance.sendScreen(R.string.visit_group);
        // The page is opened only if some app can handle the intent; otherwise the tap does
        // nothing visible, though the analytics event has already been sent.
        if (i.resolveActivity(getContext().getPackageManager()) != null) {
          getActivity().startActivity(i);
        }
        break;
      }
      case R.id.visitSite: {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
        AnalyticsService.Instance.sendScreen(R.string.company_site);
        if (i.resolveActivity(getContext().getPackageManager()) != null) {
          getActivity().startActivity(i);
        }
        break;
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // fontSize holds the value read in onResume, and the new stored font is reported if it differs.
    int size = DatabaseService.Instance.getFont();
    if (size != fontSize) {
      AnalyticsService.Instance.sendScreen(getString(R.string.text_size_changed), size);
    }
  }
}
