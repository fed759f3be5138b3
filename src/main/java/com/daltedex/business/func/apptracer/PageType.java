/*
 * Sorts a page name into a page type: getPageType returns the name of the first constant whose
 * match is true, or the given default's name. Only hades overrides match; it checks the name
 * against the filter_page string array loaded once when the enum is initialized.
 */
package com.daltedex.business.func.apptracer;

import android.content.res.Resources;

import com.daltedex.business.R;
import com.daltedex.business.bbase;

import java.util.Arrays;
import java.util.List;

public enum PageType {
    activity,
    secondary_page,
    fragment,
    others,
    hades {
        @Override
        boolean match(String name) {
            return mHadesPageList != null && mHadesPageList.contains(name);
        }
    };

    private static List<String> mHadesPageList;

    static {
        // Runs when the enum class is first used, so bbase.app() must already return the
        // application by then; if the resource is missing, the list stays null and hades never
        // matches.
        try {
            mHadesPageList = Arrays.asList(bbase.app().getResources().getStringArray(
                    R.array.filter_page));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    boolean match(String name) {
        return false;
    }

    public static String getPageType(String name, PageType defaultPageType) {
        for (PageType item : PageType.values()) {
            if (item.match(name)) {
                return item.name();
            }
        }
        // Reached when nothing matches, for example a name that is not in filter_page; a null
        // default would throw here.
        return defaultPageType.name();
    }

}
