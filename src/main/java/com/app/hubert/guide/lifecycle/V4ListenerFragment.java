/*
 * Fragment that passes its own start, stop, view-destroy and destroy callbacks on to a
 * FragmentLifecycle listener, logging start and destroy. Each callback runs the superclass method
 * first and then the listener.
 */
package com.app.hubert.guide.lifecycle;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.util.LogUtil;

/**
 * describe：系统类的监听者
 */

public class V4ListenerFragment extends Fragment {

    /**
     * Set this through setListener or directly before the fragment starts. Each forwarded callback
     * calls it without a null check.
     */
    public FragmentLifecycle listener;



    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestroy: ");
        listener.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("onStart: ");
        listener.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        listener.onStop();
    }



    public void setListener(FragmentLifecycle l) {
        listener = l;
    }
}
