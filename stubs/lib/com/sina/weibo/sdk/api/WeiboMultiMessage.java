// Stand-in for the Weibo SDK's WeiboMultiMessage: written from this app's calls.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public BaseMediaObject mediaObject;
}
