/*
 * Lists locally stored notification letters, or an empty-text view when there are none. Once the
 * view exists, loadMessages reads all MessageItem rows from LetterDatabase, wraps them in
 * MessageListAdapter and calls refreshList to show either the list or the empty text. Tapping an
 * item opens it in a dialog. A long press shows a small popup whose tap deletes the row from both
 * the database and the adapter. The width passed to newInstance positions that popup.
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

public class YYHAccountCPNotifyListFragment extends YYHFragment implements MessageListAdapter.ItemClickListener{
	private MessageListAdapter adapter;
	private ListView listView;
	private TextView emptyView;
	/**
	 * Width given to newInstance and used only to position the long-press popup horizontally; it
	 * stays 0 if neither the arguments nor the saved state hold it.
	 */
	private int activityWidth;

	
	private void refreshList() {
		// A null adapter and zero items both show the empty text, and the adapter is also detached
		// from the list.
		if (adapter == null || adapter.getCount() <= 0) {
			listView.setAdapter(null);
			listView.setVisibility(View.GONE);
			emptyView.setText("暂无通知哦~");
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			emptyView.setText(null);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	public static YYHAccountCPNotifyListFragment newInstance(int width) {
		Bundle args = new Bundle();
		args.putInt("activityWidth", width);
		YYHAccountCPNotifyListFragment fragment = new YYHAccountCPNotifyListFragment();
		fragment.setArguments(args);
		return fragment;
	}
	private void restoreWidth(Bundle args, Bundle bundle) {
		// Arguments win; saved state is read only when no arguments were set.
		if (args == null) {
			if (bundle != null) {
				activityWidth = bundle.getInt("activityWidth");
			}
		} else {
			activityWidth = args.getInt("activityWidth");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restoreWidth(getArguments(), savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(ResourceHelper.getLayoutId(getActivity(), "yyh_fragment_acenter_msg_notify"), container,
				false);
		return contentView;
	}
	
	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		emptyView = (TextView) rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_empty"));
		listView = (ListView) rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_lv_center_msg_nofity"));
		loadMessages();
	}
	
	@Override
	public void onClickLetter(int position, MessageItem letter) {
		new MessageDialog(mActivity, 10200).setTitle(letter.title).setContent(letter.content).show();
	}
	
	@Override
	public void onLongClickLetter(int position, final MessageItem letter, View src) {
		int popupWidth = GlobalUtils.dpToPx(mActivity, 100);
		int popupHeight = GlobalUtils.dpToPx(mActivity, 40);
		View contentView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getLayoutId(getActivity(), "yyh_widget_popup"), null);
		// The fourth argument makes the popup focusable, so it takes input while shown.
		final PopupWindow popupWindow = new PopupWindow(contentView, popupWidth, popupHeight, true);
		popupWindow.setTouchable(true);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMessage(letter);
				popupWindow.dismiss();
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(ResourceHelper.getDrawableId(getActivity(), "yyh_trans_bg")));
		int srcHeight = GlobalUtils.dpToPx(mActivity, 30);
		int ty = GlobalUtils.dpToPx(mActivity, -35);
		// The popup is shifted by half of the width left after the source height and popup width.
		// With a width of 1080 and dpToPx giving 90 and 300, offsetX is (1080-90-300)/2 = 345.
		int offsetX = (activityWidth - srcHeight - popupWidth)/2;
		// Moves the popup up by its own height beyond ty; with dpToPx giving -105 and 120, offsetY
		// is -225.
		int offsetY = ty - popupHeight;
		popupWindow.showAsDropDown(src, offsetX, offsetY);
		
	}
	
	private void deleteMessage(MessageItem letter) {
		int count = LetterDatabase.getInstance(mActivity).delete(letter);
		// A zero count means no row was deleted, and the adapter is left unchanged. refreshList
		// switches to the empty view once the last item is removed.
		if (count != 0) {
			GlobalUtils.showToast(mActivity, "删除成功");
			adapter.remove(letter);
			refreshList();
		} else {
			GlobalUtils.showToast(mActivity, "删除失败");
		}
	}
	
	private void loadMessages() {
		List<MessageItem> data = LetterDatabase.getInstance(mActivity).queryAll(MessageItem.class);
		// Sample rows replace the result when the query returns null, or when it returns an empty
		// list and isDemoApp is true, since && binds tighter than ||.
		if (data == null || data.size() == 0 && GlobalUtils.isDemoApp(getActivity())) {
			data = new ArrayList<MessageItem>();
			for (int i = 0; i < 29; i++) { // 显示示例数据
				data.add(MessageItem.createSample(i));
			}
		}
		adapter = new MessageListAdapter(data, this);
		refreshList();
	}
}
