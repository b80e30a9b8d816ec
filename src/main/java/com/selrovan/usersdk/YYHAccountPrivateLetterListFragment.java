/*
 * Shows the in-app letters stored locally in LetterDatabase rather than fetched over the network.
 * The letters are loaded once the view exists. Tapping a letter marks it read, saves it and opens
 * it in a dialog. A long press opens a small popup, and tapping that popup deletes the letter from
 * the database and then from the list. activityWidth, passed in through newInstance, is used only
 * to place that popup horizontally.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 站内信 列表
 */
public class YYHAccountPrivateLetterListFragment extends YYHFragment implements
        PrivateLetterAdapter.PrivateLetterListener {

    /** 站内信 */
    private ListView letterListView;

    private TextView emptyView;

    private PrivateLetterAdapter adapter;

    /** 用于下拉菜单显示位置 */
    private int activityWidth;

    /**
     * The width is stored in the fragment arguments, which the framework keeps when it recreates
     * the fragment; readArguments reads it back.
     */
    public static YYHAccountPrivateLetterListFragment newInstance(
            int activityWidth) {
        Bundle args = new Bundle();
        args.putInt("activityWidth", activityWidth);
        YYHAccountPrivateLetterListFragment fragment = new YYHAccountPrivateLetterListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments win. The saved state is used only when there are no arguments, and with neither
     * one activityWidth stays 0.
     */
    private void readArguments(Bundle args, Bundle savedInstanceState) {
    	if(args == null) {
        	if(savedInstanceState != null) {
        		activityWidth = savedInstanceState.getInt("activityWidth");
        	}
        } else {
        	activityWidth = args.getInt("activityWidth");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments(), savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId(getActivity(),
                "yyh_fragment_acenter_msg_notify"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        letterListView = (ListView) view.findViewById(ResourceHelper.getId(
                getActivity(), "yyh_lv_center_msg_nofity"));
        emptyView = (TextView) view.findViewById(ResourceHelper.getId(
                getActivity(), "yyh_empty"));
        loadLetters();
    }

    @Override
    public void onClickPrivateLetter(int position,
            final PrivateLetter privateLetter) {
        // Only an unread letter is changed and saved; a letter that is already read just opens.
        if (privateLetter.readState != 1) {
            privateLetter.readState = 1;
            adapter.notifyDataSetChanged();
            // 标记为已读并保存
            LetterDatabase.getInstance(mActivity).update(privateLetter);
        }
        // The dialog opens on every tap, with the letter's title, content and link.
        new MessageDialog(mActivity,
                10200)
                .setTitle(privateLetter.title)
                .setContent(privateLetter.content)
                .setLink(privateLetter.link).show();
    }

    // ======================================
    // Method for private usage
    // ======================================

    private void loadLetters() {
        // A null result, or an empty list when isDemoApp is true, is replaced by 29 demo letters.
        List<PrivateLetter> letters = LetterDatabase.getInstance(mActivity).queryAll(PrivateLetter.class);
        if (letters == null
                || (letters.size() == 0 && GlobalUtils.isDemoApp(getActivity()))) {
            letters = new ArrayList<PrivateLetter>();
            for (int i = 0; i < 29; i++) {
                letters.add(PrivateLetter.createDemo(i));
            }
        }

        // An empty list still gets an adapter, and refreshList then shows the empty text.
        adapter = new PrivateLetterAdapter(letters, this);
        refreshList();
    }

    private void refreshList() {
        // Covers both a missing adapter and one left empty after deletions.
        if (adapter == null || adapter.getCount() <= 0) {
            // Detaching the adapter and hiding the list leaves only the empty text visible.
            letterListView.setAdapter(null);
            letterListView.setVisibility(View.GONE);
            emptyView.setText("暂无私信哦~");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            letterListView.setAdapter(adapter);
            letterListView.setVisibility(View.VISIBLE);
            emptyView.setText(null);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLongClickPrivateLetter(int position,
            final PrivateLetter privateLetter, View v) {
        // At density 2 the popup is 200 by 80 pixels, and offsetY comes to -70 - 80 = -150 pixels.
        int width = GlobalUtils.dpToPx(mActivity, 100);
        int height = GlobalUtils.dpToPx(mActivity, 40);

        // 填上-35 ，确定在点击之上
        int offsetY = GlobalUtils.dpToPx(mActivity, -35) - height;
        View popupView = LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getLayoutId(getActivity(), "yyh_widget_popup"), null);
        final PopupWindow popup = new PopupWindow(popupView, width, height, true);
        popup.setTouchable(true);
        // 点击监听事件
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the popup view deletes this letter and then closes the popup.
                deleteLetter(privateLetter);
                popup.dismiss();
            }
        });
        popup.setBackgroundDrawable(getResources().getDrawable(
                ResourceHelper.getDrawableId(getActivity(), "yyh_trans_bg")));
        // x centres the popup across activityWidth minus a 30 dp margin: with activityWidth 900 at
        // density 2, (900 - 60 - 200) / 2 = 320 pixels from the row's left edge.
        popup.showAsDropDown(v, (activityWidth - GlobalUtils.dpToPx(mActivity,
                30) - width) / 2, offsetY);
    }

    private void deleteLetter(PrivateLetter privateLetter) {
        // The list changes only when the database reports at least one deleted row; otherwise the
        // letter stays and a failure toast is shown.
        int delCount = LetterDatabase.getInstance(mActivity).delete(privateLetter);
        if (delCount != 0) {
            GlobalUtils.showToast(mActivity, "删除成功");
            adapter.remove(privateLetter);
            refreshList();
        } else {
            GlobalUtils.showToast(mActivity, "删除失败");
        }
    }
}
