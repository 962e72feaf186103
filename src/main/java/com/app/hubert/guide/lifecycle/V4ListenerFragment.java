package com.app.hubert.guide.lifecycle;

import androidx.fragment.app.Fragment;

import app.guide.sdk.core.listener.Point2D;
import app.guide.sdk.core.util.Logger;

/**
 * describe：系统类的监听者
 */

public class V4ListenerFragment extends Fragment {

    /**
     * Every lifecycle callback below calls listener without a check, so setListener must run
     * before the fragment reaches onStart.
     */
    public Point2D listener;



    @Override
    public void onDestroy() {
        // The superclass call runs first, then the event is passed to listener.
        super.onDestroy();
        Logger.log("onDestroy: ");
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
        Logger.log("onStart: ");
        listener.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        listener.onStop();
    }



    public void setListener(Point2D l) {
        listener = l;
    }
}
