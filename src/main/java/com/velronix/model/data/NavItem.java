package com.velronix.model.data;

/**
 * One row of the left menu. menuType picks the row layout: 0 icon and title, 1 icon, title and
 * subtitle, 2 indented icon and title, 3 section title.
 */
public class NavItem {
    private int mMenuType;
    private int mIcon;
    private String mTitle;
    private String mSubtitle;

    public NavItem(int menuType, int icon, String title) {
        mMenuType = menuType;
        mIcon = icon;
        mTitle = title;
    }

    public NavItem(int menuType, int icon, String title, String subtitle) {
        this(menuType, icon, title);
        mSubtitle = subtitle;
    }

    public int getMenuType() {
        return mMenuType;
    }

    public int getmIcon() {
        return mIcon;
    }

    public void setmIcon(int icon) {
        mIcon = icon;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmSubtitle() {
        return mSubtitle;
    }
}
