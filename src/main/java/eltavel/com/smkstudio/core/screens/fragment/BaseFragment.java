package eltavel.com.smkstudio.core.screens.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eltavel.com.smkstudio.core.utilities.common.CommonUtils;

/**
 * Base of the tab fragments: inflates the layout a subclass puts in layoutFragment, hands the
 * view to initialize and reports the screen to analytics on every resume.
 */
public abstract class BaseFragment extends Fragment {
    /** Layout to inflate; subclasses set it before calling super.onCreateView. */
    protected int layoutFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutFragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize(view);
    }

    /**
     * Binds the views of the freshly inflated layout.
     *
     * @param view the fragment's root view
     */
    protected abstract void initialize(View view);

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.setupGoogleAnalyticTracker(getClass().getName());
    }
}
