package com.app.hubert.guide.lifecycle;

/** Stand-in (NewbieGuide, not on Maven Central): the fragment lifecycle that V4ListenerFragment passes on. */
public interface FragmentLifecycle {
    void onStart();

    void onStop();

    void onDestroyView();

    void onDestroy();
}
