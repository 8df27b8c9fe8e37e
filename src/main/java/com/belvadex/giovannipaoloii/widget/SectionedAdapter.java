/*
 * Flattens sections into one list for a ListView: each section takes one header position, followed
 * by its rows. getCount, getSectionForPosition and getRowForPosition each walk the sections from
 * the start, asking the subclass for counts, to map a flat position back to a section and a row.
 * Subclasses supply the counts, the items, and the creation and binding of header and row views.
 * getView creates a view only when none is recycled and always binds it. The two view types keep
 * recycled header views and row views apart.
 */
package com.belvadex.giovannipaoloii.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list of sections: each section shows one header row followed by its own rows. A position's
 * row is -1 on a header, so position 1 is the first row of section 0.
 */
public abstract class SectionedAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_ROW = 1;

    private Context mContext;

    public SectionedAdapter(Context context) {
        mContext = context;
    }

    protected abstract int getNumberOfSections();

    protected abstract int getNumberOfRowsInSection(int section);

    public abstract Object getItemInSectionAndRow(int section, int row);

    protected abstract View newSectionView(Context context, int section, ViewGroup parent);

    protected abstract void bindSectionView(Context context, int section, View convertView);

    protected abstract View newRowViewInSection(Context context, int section, int row, ViewGroup parent);

    protected abstract void bindRowViewInSection(Context context, int section, int row, View convertView);

    @Override
    public int getCount() {
        int count = 0;
        // Each section adds one for its header: sections of 3 and 0 rows give (1 + 3) + (1 + 0) =
        // 5 positions.
        for (int section = 0; section < getNumberOfSections(); section++) {
            count += 1 + getNumberOfRowsInSection(section);
        }
        return count;
    }

    public int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getNumberOfSections(); section++) {
            start += 1 + getNumberOfRowsInSection(section);
            // start is now the first position after this section, so any smaller position falls
            // inside it. With sections of 2 and 1 rows, positions 0 to 2 are section 0 and
            // positions 3 and 4 are section 1.
            if (position < start) {
                return section;
            }
        }
        // Reached only when the position is at or past getCount.
        return -1;
    }

    /**
     * -1 for the header of a section.
     */
    public int getRowForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getNumberOfSections(); section++) {
            int size = 1 + getNumberOfRowsInSection(section);
            if (position < start + size) {
                // The offset within the section, minus one for its header. With sections of 2 and
                // 1 rows, position 3 gives 3 - 3 - 1 = -1, the header of section 1, and position 4
                // gives row 0.
                return position - start - 1;
            }
            start += size;
        }
        // Positions at or past getCount also return -1, so they are treated like headers by the
        // methods below.
        return -1;
    }

    @Override
    public Object getItem(int position) {
        int row = getRowForPosition(position);
        // Headers carry no item, so getItem returns null for them and only rows reach the
        // subclass.
        return row == -1 ? null : getItemInSectionAndRow(getSectionForPosition(position), row);
    }

    @Override
    public long getItemId(int position) {
        // The flat position itself serves as the id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check decides the type, which is what lets getView reuse convertView without
        // checking its kind.
        return getRowForPosition(position) == -1 ? VIEW_TYPE_SECTION : VIEW_TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int row = getRowForPosition(position);
        View view = convertView;
        // convertView, when given, is one of the same type, because getItemViewType separates
        // headers from rows; it only needs binding.
        if (row == -1) {
            if (view == null) {
                view = newSectionView(mContext, section, parent);
            }
            bindSectionView(mContext, section, view);
        } else {
            if (view == null) {
                view = newRowViewInSection(mContext, section, row, parent);
            }
            bindRowViewInSection(mContext, section, row, view);
        }
        return view;
    }
}
