/*
 * Supplies an empty FrameLayout, made in code with no layout resource, as the whole view of this
 * fragment.
 */
package com.dalvoto.audio.tools.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The place on the result screen where a native ad shows.
 */
public class NativeAdSampleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
