/*
 * Empty support-library Fragment subclass that adds no behavior of its own.
 */
package com.dravovel.zjyt.common;

import android.support.v4.app.Fragment;

public class CFragment extends Fragment {
}
