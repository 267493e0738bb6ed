// Stand-in for the indicator library's IPagerIndicator (net.lucode.hackware.magicindicator): the
// mark under the selected tab title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    void onPageSelected(View selectedTitle);
}
