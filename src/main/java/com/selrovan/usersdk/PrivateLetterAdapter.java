package com.selrovan.usersdk;

import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 站内信列表, 未读的标题加粗
 */
public class PrivateLetterAdapter extends BaseAdapter {

    public interface PrivateLetterListener {
        void onClickPrivateLetter(int position, PrivateLetter privateLetter);

        void onLongClickPrivateLetter(int position, PrivateLetter privateLetter, View v);
    }

    private List<PrivateLetter> letters;
    private PrivateLetterListener listener;

    public PrivateLetterAdapter(List<PrivateLetter> letters, PrivateLetterListener listener) {
        this.letters = letters;
        this.listener = listener;
    }

    public void remove(PrivateLetter letter) {
        letters.remove(letter);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return letters.size();
    }

    @Override
    public Object getItem(int position) {
        return letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceHelper.getLayoutId(parent.getContext(), "yyh_item_letter"), parent, false);
        }
        final PrivateLetter letter = letters.get(position);
        TextView title = (TextView) convertView.findViewById(ResourceHelper.getId(parent.getContext(), "yyh_title"));
        title.setText(letter.title);
        title.setTypeface(null, letter.readState == 1 ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) convertView.findViewById(ResourceHelper.getId(parent.getContext(), "yyh_content"))).setText(letter.content);
        ((TextView) convertView.findViewById(ResourceHelper.getId(parent.getContext(), "yyh_time"))).setText(DateFormat.format("MM-dd HH:mm", letter.time));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickPrivateLetter(position, letter);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongClickPrivateLetter(position, letter, v);
                return true;
            }
        });
        return convertView;
    }
}
