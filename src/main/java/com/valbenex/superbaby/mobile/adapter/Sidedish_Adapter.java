/*
 * Lists products from an ArrayList of QryProdSimpleLevel3 as rows from sidedish_list_item, showing
 * the name, short description, sales, comment count, shop count and main picture. Unlike the other
 * adapters here, it extends BaseAdapter directly and keeps its own list and context. The list
 * reference given to the constructor is stored as is, so every count and lookup reads that same
 * list.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.QryProdSimpleLevel3;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

public class Sidedish_Adapter extends BaseAdapter {

    ArrayList<QryProdSimpleLevel3> arr;
    Context mContext;
    public Sidedish_Adapter(Context mContext,ArrayList<QryProdSimpleLevel3> arr){
        this.arr=arr;
        this.mContext=mContext;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no items or views.
        return (arr!=null)?arr.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this reads arr without a null check, so it relies on the count having
        // kept positions inside the list.
        return arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the element's hashCode widened to long, so it depends on how
        // QryProdSimpleLevel3 defines hashCode, and equal hashes give equal ids.
        return arr.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if(convertView==null){
            hodler=new ViewHodler();
           convertView= LayoutInflater.from(mContext).inflate(R.layout.sidedish_list_item,
                    null);
            hodler.tv_Productdescription= (CustomFontTextView) convertView.findViewById(R.id.tv_sp_intro);
            hodler.tv_spName= (CustomFontTextView) convertView.findViewById(R.id.tv_sp_name);
            hodler.tv_Sales= (CustomFontTextView) convertView.findViewById(R.id.tv_sp_sales);
            hodler.tv_commtnum= (CustomFontTextView) convertView.findViewById(R.id.tv_commtnum);
            hodler.tv_shopnum= (CustomFontTextView) convertView.findViewById(R.id.tv_shopnum);
            hodler.mypost_iv_head= (ImageView) convertView.findViewById(R.id.mypost_iv_head);
            convertView.setTag(hodler);
        }else{
            hodler=(ViewHodler) convertView.getTag();
        }
        hodler.tv_spName.setText(arr.get(position).name);
        // The sales text joins a label, a colon and the number, so a salenum of 12 shows "销量:12".
        hodler.tv_Sales.setText("销量" + ":" + arr.get(position).prodNum.salenum);
        // Here no colon is added, so a commtnum of 3 shows "评论3".
        hodler.tv_commtnum.setText("评论"+arr.get(position).prodNum.commtnum);
        hodler.tv_Productdescription.setText(arr.get(position).ctitle);
        // The shop count gets a suffix, so a shopnum of 5 shows "5家".
        hodler.tv_shopnum.setText(arr.get(position).prodNum.shopnum+"家");
        BitmapUtil.getIntance(mContext).display(hodler.mypost_iv_head, arr.get(position).mainpic);
        return convertView;
    }

    /**
     * Holds the child views of one row so that getView can reach them through the row's tag after
     * the row is recycled.
     */
    class ViewHodler {
        CustomFontTextView tv_spName, tv_Sales, tv_Productdescription,tv_commtnum,tv_shopnum;
        ImageView  mypost_iv_head;
        LinearLayout iv_message_number;

    }


}
