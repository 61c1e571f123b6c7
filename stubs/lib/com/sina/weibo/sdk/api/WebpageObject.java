// Stand-in for the Weibo SDK's WebpageObject: written from this app's calls.
package com.sina.weibo.sdk.api;

/** A web page link shared to Weibo. */
public class WebpageObject extends BaseMediaObject {
}
