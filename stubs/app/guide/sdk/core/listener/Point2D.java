package app.guide.sdk.core.listener;

/** Stand-in (NewbieGuide, not on Maven Central): the fragment lifecycle that V4ListenerFragment passes on. */
public interface Point2D {
    void onStart();

    void onStop();

    void onDestroyView();

    void onDestroy();
}
