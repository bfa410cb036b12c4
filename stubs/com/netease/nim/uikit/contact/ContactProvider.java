// Stand-in for the NetEase IM UI kit: the app's name (alias) for an account, or null.
package com.netease.nim.uikit.contact;

public interface ContactProvider {
    String getUserDisplayName(String account);
}
