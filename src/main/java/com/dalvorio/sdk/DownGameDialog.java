/*
 * Shows an untitled dialog whose one button asks the system to uninstall the running app, opens
 * the download URL taken from SdkConfigManager's device info, and then reports the tap on a worker
 * thread through ApiManager. The layout and button are looked up by resource name at run time, so
 * the host package must contain resources named "downgame_lly" and "down_btn".
 */
package com.dalvorio.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dalvorio.Utils.Other;
import com.dalvorio.Utils.Utils;
import com.dalvorio.http.ApiManager;
import com.dalvorio.http.HttpRequestException;
import com.dalvorio.thread.ThreadManager;

public class DownGameDialog extends Dialog {
    
    private Button downButton;
    
    public DownGameDialog(Context context) {
        super(context);
        // Must come before setContentView: Android rejects window feature requests once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Utils.getLayoutID(getContext(), "downgame_lly"));
        bindDownButton();
    }

    private void bindDownButton() {
        downButton = (Button) findViewById(Utils.getViewID(getContext(), "down_btn"));
        downButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A "package:" URI with ACTION_DELETE opens the system uninstall confirmation for
                // this app, so the user still has to confirm removal.
                Uri packageURI = Uri.parse("package:" + getContext().getPackageName());  
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
                DownGameDialog.this.getContext().startActivity(uninstallIntent);
                
                // Started in the same tap right after the uninstall request, so both screens are
                // launched together.
                Intent intent = new Intent();      
                intent.setAction(Intent.ACTION_VIEW);  
                intent.setData(Uri.parse(SdkConfigManager.getInstance().getDeviceInfo().getDownGameUrl()));
                DownGameDialog.this.getContext().startActivity(intent); 
                
				// The report runs off the UI thread and sends event code "3". Any
				// HttpRequestException is only printed. It takes its context from ZQSDK.getAct(),
				// which holds a value only once zqLogin has run.
				ThreadManager.newInstance().execute(new Runnable() {
					
					@Override
					public void run() {
						try {
							ApiManager.getInstance(ZQSDK.getInstance().getAct()).logTest("3", Other.logParam, SdkConfigManager.getInstance().getDeviceInfo());
						} catch (HttpRequestException e) {
							e.printStackTrace();
						}
					}
				});
            }
        });
    }
    
}
