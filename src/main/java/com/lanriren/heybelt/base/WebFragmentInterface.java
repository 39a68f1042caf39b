package com.lanriren.heybelt.base;

/**
 * A tab that hosts a web page: it reports full-screen changes and may consume the back key.
 */
public interface WebFragmentInterface {

    void setInitListener(ScreenListener listener);

    boolean canGoBack();

    void onBackPressed();

    interface ScreenListener {
        void onEntry();

        void onExit();
    }
}
