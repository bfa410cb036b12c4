/*
 * Plain serializable row of avatarPath, nickname, totalsPoint and memCard strings, with no
 * methods.
 */
package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;

public class ContributeListItem implements Serializable{
    public String avatarPath;
    public String nickname;
    public String totalsPoint;
    public String memCard;
}
