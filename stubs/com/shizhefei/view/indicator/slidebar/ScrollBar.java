// Stand-in for ViewPagerIndicator (com.shizhefei:ViewPagerIndicator, not served): the bar drawn under the selected tab.
package com.shizhefei.view.indicator.slidebar;

public interface ScrollBar {

    int getColor();

    /** height of the bar inside a strip of the given height */
    int getHeight(int tabHeight);

    /** width of the bar under a tab of the given width */
    int getWidth(int tabWidth);
}
