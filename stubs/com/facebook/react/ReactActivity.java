/*
 * Stand-in for React Native's ReactActivity: builds its delegate and hands the activity to the
 * host when it resumes.
 */
package com.facebook.react;

import androidx.fragment.app.FragmentActivity;

public abstract class ReactActivity extends FragmentActivity {
  private final ReactActivityDelegate mDelegate = createReactActivityDelegate();

  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  @Override
  protected void onResume() {
    super.onResume();
    mDelegate.onResume();
  }
}
