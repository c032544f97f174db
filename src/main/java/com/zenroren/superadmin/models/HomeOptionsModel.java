/*
 * Pairs an int image value with a title string. The constructor sets both, and each has a getter
 * and setter with no checks on the values.
 */
package com.zenroren.superadmin.models;

public class HomeOptionsModel {

    private int option_img;
    private String option_title;

    public HomeOptionsModel(int option_img, String option_title) {
        this.option_img = option_img;
        this.option_title = option_title;
    }

    public int getOption_img() {
        return option_img;
    }

    public void setOption_img(int option_img) {
        this.option_img = option_img;
    }

    public String getOption_title() {
        return option_title;
    }

    public void setOption_title(String option_title) {
        this.option_title = option_title;
    }
}
