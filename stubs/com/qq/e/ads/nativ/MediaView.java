/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: the view a self-render ad's video plays in. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
