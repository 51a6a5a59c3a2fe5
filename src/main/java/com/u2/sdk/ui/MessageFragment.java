/*
 * Fragment whose view is the fragment_message layout, looked up by name through MResource; it
 * keeps a reference to that view in containerView.
 */
package com.u2.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u2.sdk.util.MResource;

public class MessageFragment extends Fragment {

    private View containerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        containerView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_message"), container, false);
        return containerView;
    }
}
