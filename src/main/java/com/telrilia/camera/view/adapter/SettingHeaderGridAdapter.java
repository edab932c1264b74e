/*
 * Lists CommCapability setting entries in a sticky-header grid, where each row shows a title, an
 * icon, and either an on/off switch or a text value. Rows are grouped under headers whose text is
 * the string resource named by each entry's head id. User actions are passed to an
 * ISettingOnClickListener: a row tap calls onClick, and a switch toggle calls onChecked, whose
 * boolean result decides whether the new state is stored in the entry or the switch is flipped
 * back.
 */
package com.telrilia.camera.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.telrilia.camera.R;
import com.telrilia.camera.bean.CommCapability;
import com.telrilia.camera.iface.ISettingOnClickListener;
import com.telrilia.camera.utils.LogUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class SettingHeaderGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * The list reference never changes, but its entries do, because accepted toggles write into
     * them.
     */
    private final List<CommCapability> mValues;

    private Context mContext;

    /**
     * May be null; then taps do nothing and toggles only move the switch without storing the new
     * state.
     */
    private ISettingOnClickListener mListener;

    public SettingHeaderGridAdapter(Context context, List<CommCapability> items, ISettingOnClickListener listener) {
        this.mValues = items;
        this.mListener = listener;
        this.mContext = context;
    }

    @Override
    public int getCount() {

        return mValues == null ? 0 : mValues.size();
    }

    @Override
    public CommCapability getItem(int i) {
        return mValues.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, which matches getItem's index.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder   = new ViewHolder();
            // Passing a null parent skips the XML root layout parameters.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.synmoon_set_item, null);
            holder.mTVTitle = convertView.findViewById(R.id.iv_item_title);
            holder.mTvValue = convertView.findViewById(R.id.tv_item_value);
            holder.mSwitch = convertView.findViewById(R.id.sw_btn);
            holder.mIMGIcon = convertView.findViewById(R.id.iv_item_icon);
            convertView.setTag(holder);
        }else {
            holder   = (ViewHolder) convertView.getTag();
        }
        CommCapability commCapability = mValues.get(position);
        holder.mTVTitle.setText(commCapability.getTitle());
        holder.mIMGIcon.setBackgroundResource(commCapability.getIcon());
        // Detaches the previous listener before setChecked, because otherwise binding a recycled
        // row would fire the listener left over from that row's earlier position.
        holder.mSwitch.setOnCheckedChangeListener(null);
        // Type 0x01 rows show a switch reflecting isChecked; all other types show the note value
        // as text.
        if (commCapability.getType() == 0x01) {
            holder.mSwitch.setVisibility(View.VISIBLE);
            holder.mTvValue.setVisibility(View.GONE);
            holder.mSwitch.setChecked(commCapability.isChecked());
        }else {
            holder.mSwitch.setVisibility(View.GONE);
            holder.mTvValue.setVisibility(View.VISIBLE);
            holder.mTvValue.setText(commCapability.getNoteValue());
        }
        // A fresh listener is attached on each bind so that it captures this row's position.
        holder.mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // only react to changes made by the user's touch
                if (!buttonView.isPressed()) {
                    // This log runs on programmatic changes, such as setChecked calls, which the
                    // check above filters out.
                    LogUtils.d("翻转 ad isPressed ");
                    return;
                }
                LogUtils.d("翻转 ad isPressed "+ !buttonView.isPressed());
                if (mListener != null) {
                    LogUtils.d("翻转 ad position "+ position+" isChecked "+isChecked);
                    // A false return rejects the toggle and sets the switch back; true stores the
                    // new state in the entry so the next bind shows it.
                    if (!mListener.onChecked(getItem(position), isChecked)) {
                        buttonView.setChecked(!isChecked);
                    }else {
                        mValues.get(position).setChecked(isChecked);
                    }
                }
            }
        });
        // Reattached on every bind so that a tap reports the entry currently shown in this
        // recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(getItem(position));
                }
            }
        });
        return convertView;
    }


    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.synmoon_set_item_header, viewGroup, false);
            holder.text = view.findViewById(R.id.header);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        // getHead returns a string resource id, and that resource becomes the header text.
        String headerText = mContext.getString(getItem(i).getHead());
        holder.text.setText(headerText);
        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // The same resource id is the group id, so consecutive entries with the same head share
        // one header.
        return getItem(i).getHead();
    }

    class ViewHolder {
        public TextView mTVTitle;

        public Switch   mSwitch;

        public TextView mTvValue;

        public ImageView mIMGIcon;
    }

    class HeaderViewHolder {
        TextView text;
    }
}
