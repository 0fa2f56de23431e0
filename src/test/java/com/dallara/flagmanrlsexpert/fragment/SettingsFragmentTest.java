/*
 * Opens the settings screen from MainActivity and checks the version label, the font slider and
 * the two link buttons. After setProgress the slider listener is called directly, and the result
 * is checked in the stored font, the size label and the sample text. The package manager gets a
 * browser for both URLs, so each click's started intent can be read back.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingsFragmentTest extends AppTest {

    @Test
    public void sliderStoresTheFontSizeAndLinksOpenABrowser() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.settings).performClick();
        idle();
        SettingsFragment fragment = (SettingsFragment) shown(activity);
        View v = fragment.getView();
        assertEquals("1.0", ((TextView) v.findViewById(R.id.txtVersion)).getText().toString());
        SeekBar seekBar = (SeekBar) v.findViewById(R.id.seekBar);
        assertEquals(0, seekBar.getProgress());

        seekBar.setProgress(50);
        // Called by hand with fromUser set, so the test does not depend on whether setProgress
        // alone fires the listener.
        fragment.onProgressChanged(seekBar, 50, true);
        // Progress 50 maps to a font of 19, which is stored, shown as "19 pt" and applied to the
        // sample text.
        assertEquals(19, DatabaseService.Instance.getFont());
        assertEquals("19 pt", ((TextView) v.findViewById(R.id.txtSize)).getText().toString());
        assertEquals(19f, ((TextView) v.findViewById(R.id.txtExample)).getTextSize(), 0.01);

        // A resolvable browser is registered for both URLs so that each click has an activity to
        // start.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent group = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.vk.com/examplegroup"));
        Intent site = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(group, browser);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(site, browser);
        v.findViewById(R.id.visitGroup).performClick();
        assertEquals(group.getData(), shadowOf(activity).getNextStartedActivity().getData());
        v.findViewById(R.id.visitSite).performClick();
        assertEquals(site.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
