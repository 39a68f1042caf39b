// Stand-in for ShareSDK's OnekeyShare panel: show() opens Android's ACTION_SEND chooser with the text and image.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

public class OnekeyShare {
    private String mTitle;
    private String mText;
    private String mImagePath;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public void show(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (mTitle != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        }
        if (mText != null) {
            intent.putExtra(Intent.EXTRA_TEXT, mText);
        }
        if (mImagePath != null && new File(mImagePath).exists()) {
            intent.setType("image/*");
            // the app's file provider covers its files directories, where the shared image is
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(mImagePath)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(intent, mTitle));
    }
}
