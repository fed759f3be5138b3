/*
 * Shows the activity_exiting_progress layout and nothing else; newInstance builds it without
 * arguments, and onCreateView inflates the layout without attaching it, so the fragment manager
 * adds it to the container.
 */
package daltedex.lifestyle.beautyfit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import daltedex.lifestyle.beautyfit.R;

public class ExitProgressFragment extends Fragment {

    public static ExitProgressFragment newInstance() {
        ExitProgressFragment fragment = new ExitProgressFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_exiting_progress, container, false);

    }
}
