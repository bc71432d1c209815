/*
 * Callback that reports a tapped view, its list position and a payload of any type.
 */
package com.lanvevio.user.ui.launch.me.order;

import android.view.View;

public interface MeOnItemChildClickListener {
    void onItemChildClick(View view, int position, Object data);
}
