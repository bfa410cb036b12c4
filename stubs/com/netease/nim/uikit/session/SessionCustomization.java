// Stand-in for the NetEase IM UI kit: the app's settings of a chat screen: background and extra actions.
package com.netease.nim.uikit.session;

import com.netease.nim.uikit.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {
    /** A content, file or resource URI of the chat background, or null. */
    public String backgroundUri;
    /** Background colour when backgroundUri is null; 0 for none. */
    public int backgroundColor;
    public ArrayList<BaseAction> actions;
}
