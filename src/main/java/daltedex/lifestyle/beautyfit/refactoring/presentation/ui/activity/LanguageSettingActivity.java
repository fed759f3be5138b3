/*
 * Lets the user choose the app's display language from a list parsed from a JSON file named
 * language_setting.json, with an extra "follow system" entry always placed first. loadLanguages
 * builds the list, preselects the stored locale and records that position in initialIndex. The
 * save button reads the adapter's selection: row 0 clears the stored locale and uses the device
 * locale, any other row stores that entry unless it is the row selected at load time. A changed
 * language is applied to the application context and the main screen is reopened. Each click path
 * records a usage event.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.business.bbase;
import com.google.gson.reflect.TypeToken;

import daltedex.lifestyle.beautyfit.R;
import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.business.StringConstants;
import daltedex.lifestyle.beautyfit.refactoring.common.utils.LocaleUtils;
import daltedex.lifestyle.beautyfit.refactoring.data.bean.LanguageInfo;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.adapter.LanguageAdapter;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.Navigator;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.widget.SMTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageSettingActivity extends SMBaseActivity
{
    private static final String TAG = LanguageSettingActivity.class.getSimpleName();

    private SMTitleView titleView;
    private RecyclerView languageList;
    private LanguageAdapter adapter;

    /**
     * Position selected when the list was loaded; -1 until loadLanguages runs. The save handler
     * compares against it so re-saving the unchanged language only closes the screen.
     */
    private int initialIndex = -1;

    /**
     * Adapter positions map one to one onto this list, including the synthetic "follow system"
     * entry at index 0.
     */
    private List<LanguageInfo> languages;

    @Override
    protected int getLayoutId()
    {
        return R.layout.sm_act_language_setting;
    }

    @Override
    protected StatusBarMode getStatusBarMode()
    {
        return StatusBarMode.TRANSPARENT_STATUS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        titleView = findViewById(R.id.titleView_language);
        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("language_setting_back_click");
                finish();
            }
        });
        titleView.setRightBtnText(R.string.save);
        titleView.setRightBtnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int pos = adapter.getSelectedPosition();
                Locale newLocale;
                // A selection outside the list goes to the else branch, which records the click
                // and closes without changing anything.
                if (pos >= 0 && pos < languages.size())
                {
                    // Row 0 has no initialIndex check, so saving "follow system" always clears,
                    // reapplies and reopens main, even if it was already in effect.
                    if (pos == 0)
                    {
                        SMSettings.getInstance().clearLocale();
                        newLocale = LocaleUtils.getSystemLocale(getApplicationContext());

                        Map<String,String> map = new HashMap<>();
                        map.put("language","follow system");
                        bbase.usage().record("language_setting_save_click",map);


                    }
                    else
                    {
                        LanguageInfo target = languages.get(pos);
                        Map<String,String> map = new HashMap<>();
                        map.put("language",target.getLanguage());
                        map.put("country",target.getCountry());
                        bbase.usage().record("language_setting_save_click",map);

                        // The language is unchanged, for example the stored language sits at row 3
                        // and row 3 is still selected, so nothing is stored or applied. The usage
                        // event above is still recorded first.
                        if (pos == initialIndex)
                        {
                            finish();
                            return;
                        }

                        SMSettings.getInstance().saveLocale(target);
                        newLocale = new Locale(target.getLanguage(), target.getCountry());
                    }

                    // Both branches reach this point with newLocale set: the device locale for row
                    // 0, or one built from the entry's language and country.
                    LocaleUtils.applyLocale(getApplicationContext(), newLocale);
                    Navigator.getInstance().openMain(getApplicationContext(), true);
                }
                else
                {
                    bbase.usage().record("language_setting_save_click",StringConstants.defaultValue());
                    finish();
                }
            }
        });

        languageList = findViewById(R.id.recyclerView_language_list);
        languageList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before loadLanguages, which sets its selection and data.
        adapter = new LanguageAdapter(this);
        languageList.setAdapter(adapter);

        loadLanguages();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        bbase.usage().record("language_setting_system_back_click",StringConstants.defaultValue());
    }

    private void loadLanguages()
    {
        languages = new ArrayList<>();

        String text = com.daltedex.business.utils.DeviceIds.loadJson("language_setting.json");
        // The parsed list replaces the empty list created just above.
        languages = com.daltedex.business.utils.JsonUtils.gson.fromJson(text, new TypeToken<List<LanguageInfo>>() {}.getType());
        LanguageInfo defaultLanguage = new LanguageInfo();
        defaultLanguage.setLanguageText(getString(R.string.sm_language_follow_system));
        // Inserting at 0 shifts every JSON entry down by one, so the search below starts at 1.
        languages.add(0, defaultLanguage);

        int index = 0;
        LanguageInfo saved = SMSettings.getInstance().getLocale();
        if (saved != null) {
            // When several entries match the stored locale, the last one wins. Index stays 0 when
            // nothing is stored or nothing matches, which preselects "follow system".
            for (int i = 1; i < languages.size(); i++)
            {
                LanguageInfo info = languages.get(i);
                if (info.isSameLanguage(saved))
                    index = i;
            }
        }
        initialIndex = index;
        // The selection is set before the data, so the first bind already shows the saved choice.
        adapter.setSelectedPosition(index, false);
        adapter.setData(languages);
    }
}
