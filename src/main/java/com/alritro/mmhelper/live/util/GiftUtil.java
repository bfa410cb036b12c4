/*
 * Builds the catalogue of 16 gifts and picks animation drawables for sent gifts. getGiftList
 * combines parallel arrays by index, image resource and price in code and name and description
 * from string array resources, into a new list on every call. setSendGiftAnimation sets a drawable
 * on a given view for positions 0 to 9.
 */
package com.alritro.mmhelper.live.util;

import android.content.res.Resources;
import android.widget.ImageView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.GiftInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftUtil {

    public static List<GiftInfo> getGiftList(){
        int[] imgRes = new int[]{R.mipmap.item20,R.mipmap.item50,R.mipmap.item80,
                R.mipmap.item100,R.mipmap.item300,R.mipmap.item500,R.mipmap.item800,R.mipmap.item1000,
                R.mipmap.item2000,R.drawable.item3000,R.drawable.item4000,R.drawable.item5000,
                2130837630,2130837631,2130837632,2130837633};
        // Prices line up with imgRes by index: index 4 pairs the fifth image with 300.
        int[] acerCount = new int[]{20,50,80,100,300,500,800,1000,2000,3000,4000,5000,100,100,100,100};

        // Needs BaseApplication.globalContext to be set before the first call.
        Resources resources = BaseApplication.globalContext.getResources();
        String[] names = resources.getStringArray(R.array.gift_name);
        String[] desc = resources.getStringArray(R.array.gift_desc);
        List<GiftInfo> list = new ArrayList<GiftInfo>();
        // The count of 16 is fixed, so gift_name and gift_desc must each hold at least 16 entries
        // or this loop throws ArrayIndexOutOfBoundsException.
        for(int i=0;i<16;i++){
            GiftInfo gift = new GiftInfo(imgRes[i], names[i], acerCount[i],desc[i]);
            list.add(gift);
        }
        return list;
    }

    public static void setSendGiftAnimation(int position, ImageView imageView){
        // Positions outside 0 to 9 match no branch and leave the view's background unchanged.
        if (position == 0) {
            imageView.setBackgroundResource(R.drawable.gift20);
        } else if (position == 1) {
            imageView.setBackgroundResource(R.drawable.gift50);
        } else if (position == 2) {
            imageView.setBackgroundResource(R.drawable.gift80);
        } else if (position == 3) {
            imageView.setBackgroundResource(R.drawable.gift100);
        } else if (position == 4) {
            imageView.setBackgroundResource(R.drawable.gift300);
        } else if (position == 5) {
            imageView.setBackgroundResource(R.drawable.gift500);
        } else if (position == 6) {
            imageView.setBackgroundResource(R.drawable.gift800);
        } else if (position == 7) {
            imageView.setBackgroundResource(R.drawable.gift1000);
        } else if (position == 8) {
            imageView.setBackgroundResource(R.drawable.gift2000);
        } else if (position == 9) {
            imageView.setBackgroundResource(R.drawable.gift5000);
        }
    }

}
