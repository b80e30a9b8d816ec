/*
 * Lists the user's gift packs inside the account center. When its view is created it requests the
 * list (id 260) and builds a GiftAdapter from the reply. The user can then claim a code (id 119)
 * or copy an already claimed code to the clipboard. Each claim click records its position in a
 * FIFO queue, and each claim reply or failure removes one entry, so the queue must stay in step
 * with the outstanding 119 requests. The login ticket is read once in onCreate and reused for
 * every request.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 我的礼包 界面
 */
public class YYHAccountGiftFragment extends YYHFragment implements
        GiftAdapter.GiftClickListener {

    private ListView giftListView;

    private GiftAdapter giftAdapter;

    private String ticket;

    // 已点击领取、等待应答的礼包位置；请求依次发送，应答按同样的顺序回来
    private final LinkedList<Integer> clickPositions = new LinkedList<Integer>();

    /**
     * Shown in place of the list when the list request fails or returns no gifts.
     */
    private TextView emptyView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ticket = AccountManager.getCurrentUser().ticket;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId(getActivity(),
                "yyh_fragment_acenter_gift"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        giftListView = (ListView) view.findViewById(ResourceHelper.getId(getActivity(),
                "yyh_lv_center_gift"));

        emptyView = (TextView) view.findViewById(ResourceHelper.getId(
                getActivity(), "yyh_empty"));
        
        // The list is requested again each time the view is created.
        loadGiftList();
    }

    /**
     * Request id 260 is the value both handlers switch on to recognise the list reply.
     */
    private void loadGiftList() {
        // 请求礼包列表
        mHttpService.requestGiftList(mHttpHandler, 260, ticket, mActivity.getPackageName(), 0, 10);
    }

    // =============================
    // Method for custom callback
    // =============================

    @Override
    public void onClickGiftCode(int position, GiftItem gift) {
        // 复制到剪切板上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // HONEYCOMB and later use android.content.ClipboardManager; older versions fall back
            // to android.text.ClipboardManager, which also provides setText.
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(gift.code);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mActivity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(gift.code);
        }
        GlobalUtils.showToast(getActivity(), "已复制礼包码" + gift.code + "至粘贴板");
    }

    @Override
    public void onClickMainButton(int position, final GiftItem gift) {
        // A claim is sent only for a gift not yet claimed (claimTime <= 0), with status 0 and at
        // least one code remaining; any other tap does nothing.
        if (gift.claimTime <= 0 && gift.status == 0 && gift.remaining > 0) {
            // requesting blocks a second request for the same gift until its reply or error clears
            // the flag; the list is redrawn so the flag shows.
            if (!gift.requesting) {
                gift.requesting = true;
                giftAdapter.notifyDataSetChanged();
                // The position is queued before the request goes out, so the reply handler can
                // find it.
                clickPositions.add(position);
                mHttpService.requestGiftCode(mHttpHandler, 119, ticket, mActivity.getPackageName(), gift.id);
            }
        }
    }

    @Override
    protected void handleSuccessMessage(Message msg) {
        HttpManager.QueuedRequest qr = (HttpManager.QueuedRequest) msg.obj;
        switch (qr.requestId) {
            case 260:
                GiftListResult result = ResponseParser.parseGiftList((String) qr.result);
                // A parsed reply with no gift list or a count of 0 is replaced by 29 demo items
                // when isDemoApp is true; a null parse result skips this step.
                if (result != null && (result.gifts == null || result.count == 0)) {
                    if (GlobalUtils.isDemoApp(getActivity())) {
                        result.gifts = new ArrayList<GiftItem>();
                        for (int i = 0; i < 29; i++) {
                            result.gifts.add(GiftItem.createDemo(i));
                        }
                    }
                }
                // The adapter is rebuilt from the new list. With at least one gift the list shows;
                // otherwise, including a null result, the empty text shows.
                if (result != null && result.gifts != null && result.gifts.size() >= 1) {
                    giftAdapter = new GiftAdapter(result.gifts, this);
                    giftListView.setAdapter(giftAdapter);
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("暂无活动哦~");
                }
                break;
            case 119:
                // Takes the oldest queued position, which pairs this reply with the earliest
                // pending claim.
                GiftItem gift = (GiftItem)giftAdapter.getItem(clickPositions.poll());
                if (gift != null) {
                    // Cleared before parsing, so the button is released whatever the reply says.
                    gift.requesting = false;
                    
                    giftAdapter.notifyDataSetChanged();
                    
                    GiftResult r = ResponseParser.parseGiftCode((String)qr.result);
                    if (r != null) {
                        // With status 0, a state of -1 shows the server message, and any other
                        // state applies the claim.
                        if (r.status == 0) {
                            switch (r.state) {
                            case -1:
                                giftAdapter.notifyDataSetChanged();
                                GlobalUtils.showToast(mActivity,r.message);
                                break;
                            default:
                                // The reply is applied only if its giftId matches the gift at the
                                // queued position; otherwise the item keeps its old data.
                                if (gift.id == r.giftId) {                                    
                                    // One code is taken from the remaining count and the claim
                                    // fields are copied in; if r.claimTime is positive,
                                    // onClickMainButton sends no further claims for this gift.
                                    gift.remaining--;                                    
                                    // 更新礼包码
                                    gift.code = r.code;
                                    gift.codeInfo = r.codeInfo;
                                    gift.claimTime = r.claimTime;
                                    gift.claimInfo = r.claimInfo;
                                    gift.claimNote = r.claimNote;
                                    giftAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        } else {
                            // A non-zero status only shows the server message.
                            GlobalUtils.showToast(mActivity,r.message);
                        }
                    }   
                }
                break;
        }
    }

    @Override
    protected void handleErrorMessage(Message msg) {
        LogUtils.e("YYHAccountGiftFragment", "handleErrorMessage...");
        HttpManager.QueuedRequest qr = (HttpManager.QueuedRequest) msg.obj;
        switch (qr.requestId) {
            case 260:
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("暂无活动哦~");
                break;
            case 119:
                // A failed claim still removes its queue entry, so later replies stay matched to
                // their positions, and it frees the gift for another tap.
                GiftItem item = (GiftItem)giftAdapter.getItem(clickPositions.poll());
                if (item != null) {
                    item.requesting = false;
                    giftAdapter.notifyDataSetChanged();
                }
                break;
        }
        // Every failure, whether of the list or of a claim, ends with the same network-error
        // toast.
        GlobalUtils.showToast(mActivity, "网络错误");
    }
}
