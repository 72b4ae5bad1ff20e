package com.zendalia.plugin;

import android.content.Intent;

import com.zendalia.listener.ShareCallback;
import com.zendalia.service.entity.ShareParams;

/**
 * Opens Android's share sheet from the game's activity. The result comes back to the game's
 * onActivityResult with request code 10009, which the game forwards to ChannelService.
 */
public class ZYShare {
    private static final ZYShare instance = new ZYShare();

    public static ZYShare getInstance() {
        return instance;
    }

    public void share(int shareType, ShareParams params, ShareCallback callBack) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                .putExtra(Intent.EXTRA_TEXT, params.getContent() + " " + params.getLink());
        params.getActivity().startActivityForResult(Intent.createChooser(send, params.getTitle()), 10009);
    }
}
