// Stand-in for the NetEase IM SDK: options of NIMClient.init (null means defaults).
package com.netease.nimlib.sdk;

public class SDKOptions {
}
