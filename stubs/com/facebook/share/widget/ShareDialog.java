// Stand-in for the Facebook Share SDK's ShareDialog: no dialog; records what was shared.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    public static final List<ShareLinkContent> shared = new ArrayList<>();

    public ShareDialog(Activity activity) {
    }

    public void show(ShareLinkContent content) {
        shared.add(content);
    }
}
