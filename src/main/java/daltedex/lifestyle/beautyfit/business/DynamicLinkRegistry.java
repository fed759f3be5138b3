/*
 * Builds a list that pairs two link names with the activity classes they open, and hands the whole
 * list to the bbase dynamic-link service in one register call.
 */
package daltedex.lifestyle.beautyfit.business;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.dynamiclink.DynamicLinkManager;
import com.daltedex.business.func.firebase.dynamiclink.DynamicLinkTarget;

import daltedex.lifestyle.beautyfit.activity.ThirtyDaysActivity;
import daltedex.lifestyle.beautyfit.refactoring.presentation.ui.activity.WorkoutDetailActivity;

import java.util.ArrayList;

public class DynamicLinkRegistry {
    /**
     * Evaluates to the simple class name of DynamicLinkManager, "DynamicLinkManager".
     */
    public static final String LINK_TAG = DynamicLinkManager.class.getSimpleName();
    public static  void registerDeepLinks(){
        ArrayList<DynamicLinkTarget> dLinks = new ArrayList<>();
        // The first argument is the name matched against incoming links. The class is the activity
        // that will be opened.
        dLinks.add(new DynamicLinkTarget("WorkoutDetail", WorkoutDetailActivity.class));
        dLinks.add(new DynamicLinkTarget("ThirtyDays", ThirtyDaysActivity.class));
        bbase.dynamicLink().register(dLinks);
    }
}
