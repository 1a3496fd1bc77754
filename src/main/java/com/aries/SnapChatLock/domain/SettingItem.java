package com.aries.SnapChatLock.domain;

/** One row of the settings page; its id is the string id of its title. */
public class SettingItem {
    private final int id;
    public String title;
    public String subTitle;
    public boolean switchVisible;
    public boolean switchCheck;

    public SettingItem(int id, String title, String subTitle, boolean switchVisible, boolean switchCheck) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.switchVisible = switchVisible;
        this.switchCheck = switchCheck;
    }

    public int getId() {
        return id;
    }
}
