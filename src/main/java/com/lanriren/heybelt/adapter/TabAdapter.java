package com.lanriren.heybelt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.heybelt.R;
import com.lanriren.heybelt.util.LanguageUtil;

/**
 * The bottom tab bar of the main screen, one icon and title per page. The order follows
 * MainActivity's pages: Chinese has family doctor, health news, run, ECG and me; other
 * languages have me, run and ECG. The run tab starts selected, as the run page is the default.
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    private static final int[] TITLES_ZH = {
            R.string.tabbar_health_title,
            R.string.tabbar_news_title,
            R.string.tabbar_run_title,
            R.string.tabbar_ecg_title,
            R.string.tabbar_userinfo_title
    };
    private static final int[] TITLES_OTHER = {
            R.string.tabbar_userinfo_title,
            R.string.tabbar_run_title,
            R.string.tabbar_ecg_title
    };

    private final Context mContext;
    private final int[] mTitleIds;
    private int mSelect;

    public TabAdapter(Context context) {
        mContext = context;
        mTitleIds = LanguageUtil.isZh() ? TITLES_ZH : TITLES_OTHER;
        for (int i = 0; i < mTitleIds.length; i++) {
            if (mTitleIds[i] == R.string.tabbar_run_title) {
                mSelect = i;
            }
        }
    }

    /**
     * Marks the tab of this page as the selected one.
     */
    public void setSelect(int pageIndex) {
        mSelect = pageIndex;
        notifyDataSetChanged();
    }

    /**
     * The title string id of the tab of this page.
     */
    public int getSelectTitleId(int pageIndex) {
        return mTitleIds[pageIndex];
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        boolean selected = position == mSelect;
        holder.mTvTitle.setText(mTitleIds[position]);
        holder.mTvTitle.setSelected(selected);
        holder.mIvIcon.setSelected(selected);
    }

    @Override
    public int getItemCount() {
        return mTitleIds.length;
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        final ImageView mIvIcon;
        final TextView mTvTitle;

        TabViewHolder(View itemView) {
            super(itemView);
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_tab_icon);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_tab_title);
        }
    }
}
