/*
 * Feeds a sticky-header grid with FileBean entries: getView shows each file's shortened name with
 * either a picture or a video icon, and getHeaderId plus getHeaderView group entries by their
 * dayTime and label each group with a formatted date. Item rows and header rows are each inflated
 * once and then reused through holder objects kept in the view's tag.
 */
package com.telrilia.camera.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrilia.camera.R;
import com.telrilia.camera.bean.FileBean;
import com.telrilia.camera.util.CameraStateUtil;
import com.telrilia.camera.view.h264.Utils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class FileListHeaderGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * Backing list, held by reference. If it is null, getCount reports 0, but getItem and the
     * binders index it directly and need a non-null list.
     */
    private List<FileBean> mValues;

    private Context mContext;

    public FileListHeaderGridAdapter(Context context, List<FileBean> listBeans) {
        this.mValues = listBeans;
        this.mContext = context;
    }


    /**
     * Only swaps the reference and notifies nothing, so the caller has to refresh the grid before
     * it re-queries getCount or rebinds any row.
     */
    public void setList(List<FileBean> list) {
        mValues = list;
    }

    @Override
    public int getCount() {

        return mValues == null ? 0 : mValues.size();
    }

    @Override
    public FileBean getItem(int i) {
        return mValues.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder   = new ViewHolder();
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.synmoon_header_item_list, null);
            holder.mTvFileName = convertView.findViewById(R.id.id_list_header_item_tv_Name);
            holder.mTvDuration = convertView.findViewById(R.id.id_list_header_item_tv_Record_Duration);
            holder.mIvPicture = convertView.findViewById(R.id.id_iv_pic_item_icon);
            holder.mIvVideo  = convertView.findViewById(R.id.id_iv_item_icon);
            holder.mTvTextDuration  = convertView.findViewById(R.id.id_iv_text_duration);
            convertView.setTag(holder);
        }else {
            holder   = (ViewHolder) convertView.getTag();
        }
        FileBean fileBean = mValues.get(position);
        // The row shows the name returned by Utils.getFileName, not the raw fileName.
        holder.mTvFileName.setText(Utils.getFileName(fileBean.fileName));
        // Type 0x03 selects the picture icon and any other type selects the video icon. Both
        // visibilities are set on every bind because a recycled row keeps whatever state it had
        // before.
        if (fileBean.fileType == 0x03) {
            holder.mIvPicture.setVisibility(View.VISIBLE);
            holder.mIvVideo.setVisibility(View.GONE);
        } else {
            holder.mIvPicture.setVisibility(View.GONE);
            holder.mIvVideo.setVisibility(View.VISIBLE);
            holder.mTvTextDuration.setVisibility(View.VISIBLE);
        }
        holder.mTvTextDuration.setVisibility(View.GONE);
        return convertView;
    }


    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.synmoon_header_title, viewGroup, false);
            holder.text = view.findViewById(R.id.header);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        // Formats item i's dayTime with the day_format pattern taken from resources.
        String headerText = CameraStateUtil.longToString(getItem(i).dayTime, mContext.getString(R.string.day_format));
        holder.text.setText(headerText);
        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // Integer division by 1000 and then by 3600; for example, 7,250,000 becomes 7250 and then
        // 2. The grid starts a new header wherever this value changes between neighbouring items.
        return getItem(i).dayTime / 1000 / 3600;
    }

    class ViewHolder {
        public TextView mTvFileName;

        public TextView mTvDuration;

        public ImageView mIvPicture;

        public ImageView mIvVideo;

        public TextView mTvTextDuration;
    }

    class HeaderViewHolder {
        TextView text;
    }
}
