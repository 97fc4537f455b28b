/*
 * A ListView adapter over a private copy of the conversation models. setData replaces the copy and
 * notifies the list. For each row, getView fills in the title, last-message digest, unread badge
 * and portrait. When a model has no usable title, it falls back to the RongIM cached user info or
 * the target id, and saves the chosen title back into the model.
 */
package com.lormedex.feizao.rongcloud.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.rongcloud.model.RongConversationModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表适配器：头像、名称、最后一条消息、未读数
 */
public class ConversationListAdapterZx extends BaseAdapter {

    private final Context mContext;
    /**
     * The list is owned by the adapter, but the models inside it are the same objects the fragment
     * holds, so titles written here change the fragment's models too.
     */
    private final List<RongConversationModel> mData = new ArrayList<>();

    public ConversationListAdapterZx(Context context) {
        mContext = context;
    }

    public void setData(List<RongConversationModel> data) {
        mData.clear();
        // A null list leaves the adapter empty. Notifying in both cases makes the ListView redraw
        // either way.
        if (data != null) mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_conversation_zx, parent, false);
        }
        RongConversationModel model = mData.get(position);
        String title = model.getUIConversationTitle();
        String portrait = model.getPortraitUrl();
        // 会话没有标题（或暂以对方 id 为标题）时用缓存的用户信息；点开会话时以行上显示的为标题
        if (TextUtils.isEmpty(title) || title.equals(model.getConversationTargetId())) {
            UserInfo userInfo = RongIM.getInstance().getUserInfo(model.getConversationTargetId());
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                title = userInfo.getName();
                // The cached portrait is used only when the model has none, and only for this
                // binding. The model's portrait is not changed.
                if (TextUtils.isEmpty(portrait) && userInfo.getPortraitUri() != null) {
                    portrait = userInfo.getPortraitUri().toString();
                }
            } else {
                title = model.getConversationTargetId();
            }
            // Saving the title means the next bind of this model skips the lookup, and a click
            // opens the conversation under the name the user saw.
            model.setUIConversationTitle(title);
        }
        ((TextView) convertView.findViewById(R.id.tv_conversation_title)).setText(title);
        ((TextView) convertView.findViewById(R.id.tv_conversation_content)).setText(model.getLatestMessageDigest());
        TextView unread = convertView.findViewById(R.id.tv_conversation_unread);
        int count = model.getUnReadMessageCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Example: 5 shows "5" and 150 shows "99+". A count of 0 or below hides the badge,
        // although its text is still set.
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        ImageLoader.getInstance().load(mContext, (ImageView) convertView.findViewById(R.id.iv_conversation_portrait), portrait);
        return convertView;
    }
}
