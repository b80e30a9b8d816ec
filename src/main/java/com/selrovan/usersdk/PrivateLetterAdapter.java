package com.selrovan.usersdk;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 站内信列表, 未读的标题加粗
 */
public class PrivateLetterAdapter extends MessageListAdapter {

    public interface PrivateLetterListener {
        void onClickPrivateLetter(int position, PrivateLetter privateLetter);

        void onLongClickPrivateLetter(int position, PrivateLetter privateLetter, View v);
    }

    public PrivateLetterAdapter(List<PrivateLetter> letters, final PrivateLetterListener listener) {
        super(letters, "yyh_item_letter", new ItemClickListener() {
            @Override
            public void onClickLetter(int position, MessageItem letter) {
                listener.onClickPrivateLetter(position, (PrivateLetter) letter);
            }

            @Override
            public void onLongClickLetter(int position, MessageItem letter, View src) {
                listener.onLongClickPrivateLetter(position, (PrivateLetter) letter, src);
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        PrivateLetter letter = (PrivateLetter) getItem(position);
        TextView title = (TextView) view.findViewById(ResourceHelper.getId(parent.getContext(), "yyh_title"));
        title.setTypeface(null, letter.readState == 1 ? Typeface.NORMAL : Typeface.BOLD);
        return view;
    }
}
