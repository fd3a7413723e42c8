/*
 * Replacement for MagicIndicator's IPagerIndicator: the mark drawn under the selected title. The
 * navigator hands it the container of the titles (whose bounds it follows) and the page events.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

public interface IPagerIndicator {

    void onTitleContainerProvide(ViewGroup titleContainer);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
