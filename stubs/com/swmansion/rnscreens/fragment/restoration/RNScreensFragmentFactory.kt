/* Stand-in for react-native-screens' fragment factory, whose screens need React Native's core. */
package com.swmansion.rnscreens.fragment.restoration

import androidx.fragment.app.FragmentFactory

class RNScreensFragmentFactory : FragmentFactory()
