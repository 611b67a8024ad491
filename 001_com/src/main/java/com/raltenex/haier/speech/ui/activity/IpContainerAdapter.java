/*
 * Feeds a ListView one row per string from the list given to the constructor, showing each string
 * in the platform's single-line text row and reusing rows through a ViewHolder kept in each view's
 * tag. The adapter stores the caller's list itself, not a copy, so its count and items follow
 * later changes to that list.
 */
package com.raltenex.haier.speech.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class IpContainerAdapter extends BaseAdapter {
    public static final String TAG = "IpContainerAdapter";
    /**
     * Replaced by the constructor argument, which must be non-null because getCount calls size()
     * on it.
     */
    private ArrayList<String> mIPList = new ArrayList<String>();
    private LayoutInflater mInflater;
    
    public IpContainerAdapter(Context context,ArrayList<String> arrayList){
        mIPList =arrayList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }

    @Override
    public int getCount() {
        return mIPList.size();
    }

    @Override
    public String getItem(int position) {
        // With three entries, position 3 returns null; a negative position still reaches get() and
        // throws.
        if(position<mIPList.size())
            return mIPList.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if(null==convertView){
            vHolder=new ViewHolder();
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            vHolder.iPAddress = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(vHolder);
        }else{
           vHolder=(ViewHolder) convertView.getTag(); 
        }
        // With an empty list the method returns null instead of a row.
        if(getCount()>0){
            String ip = getItem(position);
            vHolder.iPAddress.setText(ip);
        }else{
            convertView=null;
        }
        return convertView;
    }
    
    public static class ViewHolder {
        TextView iPAddress;
    }

}
