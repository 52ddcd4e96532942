package com.tormedex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormedex.bean.FileInformationBean;
import com.tormedex.view.LocalFileItemView;

import java.util.ArrayList;

/**
 * The folders and book files of the import screen, one LocalFileItemView each.
 */
public class FileListAdapter extends BaseAdapter {

    private final Activity activity;
    private ArrayList list = new ArrayList();

    public FileListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setList(ArrayList list) {
        this.list = list;
    }

    public ArrayList getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalFileItemView view = convertView instanceof LocalFileItemView ? (LocalFileItemView) convertView : new LocalFileItemView(activity);
        view.setData((FileInformationBean) list.get(position));
        return view;
    }
}
