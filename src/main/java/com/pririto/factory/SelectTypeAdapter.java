/*
 * Lists category names for CreateSelectTypeActivity: one row per item in the CategoryListResult,
 * each row a TextView showing the type name and tagged with the category id.
 */
package com.pririto.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pririto.util.Category;
import com.pririto.util.CategoryListResult;

/**
 * 选择类型列表
 *
 */
class SelectTypeAdapter extends BaseAdapter {

    final CreateSelectTypeActivity activity;
    private Context context;
    private CategoryListResult dataSource;

    SelectTypeAdapter(CreateSelectTypeActivity astivity, Context context, CategoryListResult dataSource) {
        this.activity=astivity;
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        // A null source or an empty item list gives zero rows.
        if (this.dataSource != null && !this.dataSource.getItems().isEmpty()) {
            return this.dataSource.getItems().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item here and id 0 for every row, so the category id is only available from
        // the row's tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled row is reused as it is; only a missing one is inflated.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.select_type_item, null);
        }

        // The inflated layout's root is cast straight to TextView, so select_type_item must be a
        // bare TextView.
        TextView lblName = (TextView) view;
        lblName.setText(((Category) this.dataSource.getItems().get(position)).getTypeName());
        lblName.setTag(((Category) this.dataSource.getItems().get(position)).getId());

        return view;
    }

}
