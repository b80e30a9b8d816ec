package com.dalvorio.sdk;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvorio.Utils.PrintLog;
import com.dalvorio.Utils.Utils;
import com.dalvorio.http.ApiManager;
import com.dalvorio.thread.ThreadManager;

public class TestItemAdapter extends BaseAdapter {
    private static String groupKey;

    private ViewHolder holder = null;

    private Handler uploadHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    Toast.makeText(ZQSDK.getInstance().getAct(), "测试结果上传成功", Toast.LENGTH_LONG).show();
                    break;
            }
            return false;
        }


    });

    @Override
    public int getCount() {
        PrintLog.i("getCount", FloatMenu.testItems.size()+"");
        return (FloatMenu.testItems.isEmpty()) ? 0 : FloatMenu.testItems.size();
    }

    @Override
    public Object getItem(int position) {
        PrintLog.i("getItem", position+"");
        return null;
    }

    @Override
    public long getItemId(int position) {
        PrintLog.i("position", position+"");
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ZQSDK.getInstance().getAct()).inflate(Utils.getLayoutID(ZQSDK.getInstance().getAct(), "test_item"), null);
            holder.idText = (TextView) convertView.findViewById(Utils.getViewID(ZQSDK.getInstance().getAct(), "test_itemid_tv"));
            holder.contentText = (TextView) convertView.findViewById(Utils.getViewID(ZQSDK.getInstance().getAct(), "test_itemtext_tv"));
            holder.submitButton = (Button) convertView.findViewById(Utils.getViewID(ZQSDK.getInstance().getAct(), "test_itemsubmit_btn"));
            holder.containerLayout=(RelativeLayout) convertView.findViewById(Utils.getViewID(ZQSDK.getInstance().getAct(), "test_linearlayout"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ParamBundle item = FloatMenu.testItems.get(position + 1);
        PrintLog.i("dataItemData", item.id+"----"+item.action);
        String group = item.name;
        String configId=item.configId;

        if (!group.equals(groupKey)) {
            TextView groupView = new TextView(convertView.getContext());
            groupView.setWidth(50);
            groupView.setHeight(30);
            groupView.setText(group);
            groupView.setTextSize(16);
            groupView.getPaint().setFakeBoldText(true);
        }

        holder.idText.setText(item.id);
        holder.contentText.setText(item.action);
        PrintLog.i("dataItemData", item.name+"--"+item.action+"--"+item.id+"--"+item.configId);
        holder.submitButton.setTag(configId);
        holder.submitButton.setOnClickListener(clickListener);

        return convertView;
    }

    public final class ViewHolder {
        public RelativeLayout containerLayout;
        public TextView idText;
        public TextView contentText;
        public Button submitButton;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            uploadTestResult((String) v.getTag());
        }
    };

    private void uploadTestResult(final String configId) {
        ThreadManager.newInstance().execute(new Runnable() {

            @Override
            public void run() {

                try {
                    PrintLog.i("config_id", configId+"******");
                    // 先上传，看返回值是否成功，成功后再提示
                    String result = ApiManager.getInstance(ZQSDK.getInstance().getAct()).uploadApkTested(
                            configId, SdkConfigManager.getInstance().getDeviceInfo());
                    if (result.equals("success")) {
                        Message msg = new Message();
                        msg.what = 101;
                        uploadHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
