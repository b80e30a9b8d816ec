package com.selrovan.usersdk;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 活动通知列表
 */
public class MessageListAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onClickLetter(int position, MessageItem letter);

        void onLongClickLetter(int position, MessageItem letter, View src);
    }

    private List<? extends MessageItem> items;
    private ItemClickListener listener;
    private String layout;

    public MessageListAdapter(List<MessageItem> items, ItemClickListener listener) {
        this(items, "yyh_item_notify", listener);
    }

    /**
     * @param layout 列表项的布局名
     */
    protected MessageListAdapter(List<? extends MessageItem> items, String layout, ItemClickListener listener) {
        this.items = items;
        this.layout = layout;
        this.listener = listener;
    }

    public void remove(MessageItem item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceHelper.getLayoutId(parent.getContext(), layout), parent, false);
        }
        final MessageItem item = items.get(position);
        ((TextView) convertView.findViewById(ResourceHelper.getId(parent.getContext(), "yyh_title"))).setText(item.title);
        ((TextView) convertView.findViewById(ResourceHelper.getId(parent.getContext(), "yyh_content"))).setText(item.content);
        ((TextView) convertView.findViewById(ResourceHelper.getId(parent.getContext(), "yyh_time"))).setText(DateFormat.format("MM-dd HH:mm", item.time));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickLetter(position, item);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongClickLetter(position, item, v);
                return true;
            }
        });
        return convertView;
    }
}
