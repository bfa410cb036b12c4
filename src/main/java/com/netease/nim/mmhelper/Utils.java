package com.netease.nim.mmhelper;

import com.netease.nim.uikit.session.SessionCustomization;

public class Utils {

    /** The one-to-one chat's settings: the plain background and no actions beyond the built-in ones. */
    public static SessionCustomization getP2PChatCustomization() {
        return new SessionCustomization();
    }
}
