/*
 * Holds the URLs of the images for one online theme. Each constructor fills a different subset of
 * the fields, and any field it does not set stays null until a setter assigns it.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.OnlineThemes;

public class Images_Model {

   String pattern;
   String password;
   String bg;
   String select;
   String unselect;
   String cancle;
   String keyboard;

    /**
     * Fills every field, for a theme entry that carries both previews and all its image files.
     */
    public Images_Model(String bg, String pattern, String password, String select, String unselect, String cancle, String keyboard) {

        this.bg = bg;
        this.pattern = pattern;
        this.password = password;
        this.select = select;
        this.unselect = unselect;
        this.cancle = cancle;
        this.keyboard = keyboard;
    }
    /**
     * Used for pattern downloads, so pattern and password stay null.
     */
    public Images_Model(String bg, String select, String unselect, String cancle, String keyboard) {

        this.bg = bg;

        this.select = select;
        this.unselect = unselect;
        this.cancle = cancle;
        this.keyboard = keyboard;
    }
    /**
     * Used for password downloads, which need only the background and the keyboard; the other five
     * fields stay null.
     */
    public Images_Model(String bg, String keyboard) {

        this.bg = bg;

        this.keyboard = keyboard;

    }


    /**
     * Leaves every field null, so the setters must fill each value before any getter is used.
     */
    public Images_Model() {

    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setUnselect(String unselect) {
        this.unselect = unselect;
    }

    public void setCancle(String cancle) {
        this.cancle = cancle;
    }

    public void setKeyboard(String keyboard) {
        this.keyboard = keyboard;
    }

    public String getBg() {
        return bg;
    }

    public String getPattern() {
        return pattern;
    }

    public String getPassword() {
        return password;
    }

    public String getSelect() {
        return select;
    }

    public String getUnselect() {
        return unselect;
    }

    public String getCancle() {
        return cancle;
    }

    public String getKeyboard() {
        return keyboard;
    }
}
