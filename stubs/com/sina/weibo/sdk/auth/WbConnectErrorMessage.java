// Stand-in for the Weibo SDK's WbConnectErrorMessage (the served Weibo SDK 11.x has another API).
package com.sina.weibo.sdk.auth;

/**
 * No error code or message, unlike the SDK's.
 */
public class WbConnectErrorMessage {
}
