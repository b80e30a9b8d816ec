package com.selrovan.usersdk;

import android.content.Context;

import java.io.File;

/**
 * 渠道号：读取安装包末尾MCP注释中的channel
 */
public class ChannelHelper {

    public static String getChannel(Context context) {
        String content = MCPTool.readContent(new File(context.getApplicationInfo().sourceDir), null);
        try {
            MCPComment comment = MCPComment.parse(content);
            return comment == null ? null : comment.get("channel");
        } catch (Exception e) {
            return null;
        }
    }
}
