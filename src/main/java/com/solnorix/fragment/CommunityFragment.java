package com.solnorix.fragment;

import android.support.v4.app.Fragment;

/**
 * Only a field type in MainActivity: nothing opens it yet.
 */
public class CommunityFragment extends Fragment {
}
