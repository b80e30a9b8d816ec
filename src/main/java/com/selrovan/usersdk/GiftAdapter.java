package com.selrovan.usersdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 礼包列表
 */
public class GiftAdapter extends BaseAdapter {

    public interface GiftClickListener {
        /** 点击礼包码 (复制) */
        void onClickGiftCode(int position, GiftItem gift);

        /** 点击领取 */
        void onClickMainButton(int position, GiftItem gift);
    }

    private List<GiftItem> gifts;
    private GiftClickListener listener;

    public GiftAdapter(List<GiftItem> gifts, GiftClickListener listener) {
        this.gifts = gifts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceHelper.getLayoutId(context, "yyh_item_gift"), parent, false);
        }
        final GiftItem gift = gifts.get(position);
        ((TextView) convertView.findViewById(ResourceHelper.getId(context, "yyh_active_title"))).setText(gift.claimInfo);
        ((TextView) convertView.findViewById(ResourceHelper.getId(context, "yyh_active_content"))).setText(gift.claimNote);
        ((TextView) convertView.findViewById(ResourceHelper.getId(context, "yyh_active_last_num"))).setText("剩余：" + gift.remaining);
        TextView button = (TextView) convertView.findViewById(ResourceHelper.getId(context, "yyh_active_btn"));
        View codeLayout = convertView.findViewById(ResourceHelper.getId(context, "yyh_active_code_lay"));
        if (gift.claimTime > 0 && !TextUtils.isEmpty(gift.code)) {
            ((TextView) convertView.findViewById(ResourceHelper.getId(context, "yyh_active_code"))).setText(
                    TextUtils.isEmpty(gift.codeInfo) ? gift.code : gift.code + " " + gift.codeInfo);
            codeLayout.setVisibility(View.VISIBLE);
            button.setText("已领取");
        } else {
            codeLayout.setVisibility(View.GONE);
            button.setText(gift.requesting ? "领取中..." : gift.status != 0 || gift.remaining <= 0 ? "已领完" : "领取");
        }
        button.setEnabled(!gift.requesting);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickMainButton(position, gift);
            }
        });
        convertView.findViewById(ResourceHelper.getId(context, "yyh_active_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickGiftCode(position, gift);
            }
        });
        return convertView;
    }
}
