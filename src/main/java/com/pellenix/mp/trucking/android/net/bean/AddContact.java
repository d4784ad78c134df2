/*
 * Phone contact model for AddContactAdapter: name, number, grouping letter and selection flag.
 */
package com.pellenix.mp.trucking.android.net.bean;

/**
 * 手机通讯录中的联系人
 */
public class AddContact {

    private String name;
    private String phone;
    /**
     * 拼音首字母，非字母为"#"
     */
    private String sortLetters;
    /**
     * The adapter reads this flag to check the box in multi-select mode.
     */
    private boolean isChecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Defaults to false until setIsChecked(true) is called.
     */
    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
