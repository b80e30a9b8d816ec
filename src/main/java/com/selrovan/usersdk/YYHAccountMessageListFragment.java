package com.selrovan.usersdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

/**
 * CP官方通知 - 站内信 列表
 */
public class YYHAccountMessageListFragment extends YYHFragment implements
        View.OnClickListener {

    /**
     * The host activity must implement this; readArguments throws otherwise.
     */
    public static interface OnUnReadCallback {
        /**
         * 有站内信或者CP通知被阅读
         */
        public void onUnReadCallback();
    }

    /** 消息分类选项 */
    private RadioButton notifyTab, letterTab;
    /** 未读消息标记 */
    private ImageView notifyBadge, letterBadge;
    /** ViewPager */
    private ViewPager pager;

    /** 帐号中心传入的页码 0-CP通知，1-站内信 */
    private int fromPage;
    /** activity的宽度 */
    private int activityWidth;

    /**
     * 获取宿主Activity实现的未读回调
     */
    private OnUnReadCallback getUnReadCallback() {
        // Returns null while the fragment is not attached.
        FragmentActivity fragmentActivity = getActivity();
        OnUnReadCallback callback = null;
        if (fragmentActivity != null
                && fragmentActivity instanceof OnUnReadCallback) {
            callback = (OnUnReadCallback) fragmentActivity;
        }
        return callback;
    }

    /**
     * Values go into the arguments bundle so they are available again when the fragment is
     * recreated.
     */
    public static YYHAccountMessageListFragment newInstance(int fromPage,
            int activityWidth) {
        Bundle args = new Bundle();
        args.putInt("fromPage", fromPage);
        args.putInt("activityWidth", activityWidth);
        YYHAccountMessageListFragment fragment = new YYHAccountMessageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The check runs in onCreate, so a host without the callback fails immediately. Arguments win
     * over saved state; if both are null, fromPage and activityWidth stay 0.
     */
    private void readArguments(Bundle args, Bundle savedInstanceState) {
        OnUnReadCallback callback = getUnReadCallback();
        if (callback == null) {
            // 要求实现一个接口
            throw new RuntimeException("Activity must be implements OnUnReadCallback");
        }

        if(args == null) {
        	if(savedInstanceState != null) {
        		fromPage = savedInstanceState.getInt("fromPage");
            	activityWidth = savedInstanceState.getInt("activityWidth");
        	}
        } else {
        	fromPage = args.getInt("fromPage");
        	activityWidth = args.getInt("activityWidth");
        }
    }

    /**
     * Values other than 0 and 1 leave the radio group unchanged.
     */
    private void selectTab(int position) {
        switch (position) {
        case 0:
            notifyTab.setChecked(true);
            break;
        case 1:
            letterTab.setChecked(true);
            break;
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
                "yyh_fragment_acenter_msg"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager = (ViewPager) view.findViewById(ResourceHelper.getId(getActivity(),
                "yyh_center_msg_pagercontainer"));
        notifyTab = (RadioButton) view.findViewById(ResourceHelper.getId(getActivity(),
                "yyh_center_msg_notify"));
        letterTab = (RadioButton) view.findViewById(ResourceHelper.getId(getActivity(),
                "yyh_center_msg_letter"));
        RadioGroup msgRg = (RadioGroup) view.findViewById(ResourceHelper.getId(getActivity(),
                "yyh_center_msg_rg"));
        ImageView msgDelete = (ImageView) view.findViewById(ResourceHelper
                .getId(getActivity(), "yyh_center_msg_delete"));
        letterBadge = (ImageView) view.findViewById(ResourceHelper.getId(getActivity(),
                "yyh_center_msg_letter_unread"));
        notifyBadge = (ImageView) view.findViewById(ResourceHelper.getId(getActivity(),
                "yyh_center_msg_notify_unread"));

        // 添加事件
        msgDelete.setOnClickListener(this);

        // 状态
        if (PreferenceHelper.getBoolean(getActivity(),
                "key_private_letter_unread", false)) {
            letterBadge.setVisibility(View.VISIBLE);
        }
        if (PreferenceHelper
                .getBoolean(getActivity(), "key_cp_notification_unread", false)) {
            notifyBadge.setVisibility(View.VISIBLE);
        }

        msgRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The flag is cleared before the callback so the activity's badge refresh reads
                // the new value.
                if (notifyTab.getId() == checkedId) {
                    PreferenceHelper.putBoolean(getActivity(),
                            "key_cp_notification_unread", false);
                    notifyBadge.setVisibility(View.GONE);
                    pager.setCurrentItem(0);
                } else if (letterTab.getId() == checkedId) {
                    PreferenceHelper.putBoolean(getActivity(),
                            "key_private_letter_unread", false);
                    letterBadge.setVisibility(View.GONE);
                    pager.setCurrentItem(1);
                }
                // Fires on every check change, including the one caused by selectTab during setup.
                OnUnReadCallback callback = getUnReadCallback();
                if (callback != null) {
                    callback.onUnReadCallback();
                }
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int newPage) {
                // A swipe checks the matching radio button, which clears that tab's unread flag
                // through the listener above.
                selectTab(newPage);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        Fragment[] fs = new Fragment[2];
        // activityWidth is passed down so the letter list can place its popup.
        fs[0] = YYHAccountCPNotifyListFragment.newInstance(activityWidth);
        fs[1] = YYHAccountPrivateLetterListFragment.newInstance(activityWidth);
        pager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), fs));
        pager.setCurrentItem(fromPage);
        // The listener is already set, so opening this page marks the starting tab's messages as
        // read.
        selectTab(pager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getId(getActivity(),
                "yyh_center_msg_delete")) {
            // Only shows a toast.
            GlobalUtils.showToast(mActivity, "删除");
        }
    }
}
