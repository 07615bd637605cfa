/*
 * Each tab click and each arriving intent goes through showSection. It builds the section fragment
 * on first use, caches it in sections, swaps it into the content frame and marks only its tab as
 * selected. current remembers the shown index, so repeated requests for the section already shown
 * do nothing.
 */
package com.drabedex.module.main.mirira.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.main.R;

/**
 * Parents' area: a column of five section tabs beside the section shown. The extra "flag" names
 * the section to open: 1 profile, 2 medals, 3 study report, 4 about us, 5 settings (default 1).
 */
public class SettingActivity extends BaseActivity {

    /**
     * The tab views in flag order; SECTION_CLASSES and sections are indexed the same way, so the
     * three arrays must stay aligned.
     */
    private static final int[] TAB_IDS = {R.id.tv_tab_info, R.id.tv_tab_medal, R.id.tv_tab_report,
            R.id.tv_tab_about, R.id.tv_tab_setting};
    /** The section fragments, by tab, made with Fragment.instantiate the first time each is shown. */
    private static final String[] SECTION_CLASSES = {
            "com.drabedex.module.main.mirira.settings.personinfo.InfoFragment",
            "com.drabedex.module.main.mirira.settings.medal.MedalFragment",
            "com.drabedex.module.main.mirira.settings.report.ReportFragment",
            "com.drabedex.module.main.mirira.settings.about.AboutUsFragment",
            "com.drabedex.module.main.mirira.settings.setting.SettingFragment"};
    private final Fragment[] sections = new Fragment[TAB_IDS.length];
    /**
     * -1 means nothing is shown yet, so the first showSection call always goes through.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ImageView back = (ImageView) findViewById(R.id.iv_setting_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Copied into a final local so that each click listener keeps its own tab index.
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSection(index);
                }
            });
        }
        showSection(sectionOf(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // CLEAR_TOP brings an open SettingActivity back: it switches to the section asked for.
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent calls in step with the section now
        // shown.
        setIntent(intent);
        showSection(sectionOf(intent));
    }

    private int sectionOf(Intent intent) {
        int flag = intent.getIntExtra("flag", 1);
        // Maps flag 1 to 5 onto index 0 to 4; anything else, such as 0 or 9, opens the profile at
        // index 0.
        return flag >= 1 && flag <= TAB_IDS.length ? flag - 1 : 0;
    }

    private void showSection(int index) {
        if (index == current) {
            return;
        }
        if (sections[index] == null) {
            // Built by class name on first use; after that the cached instance is reused instead
            // of making a new one on every switch.
            sections[index] = Fragment.instantiate(this, SECTION_CLASSES[index]);
        }
        // commitAllowingStateLoss lets the switch go through even when onNewIntent arrives after
        // the state was saved, where commit would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_setting_content, sections[index]).commitAllowingStateLoss();
        current = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setSelected(i == index);
        }
    }
}
