/*
 * A GeneralWebViewFragment under another type name, adding no behaviour.
 */
package com.solnorix.fragment;

public class LinkFragment extends GeneralWebViewFragment {}
