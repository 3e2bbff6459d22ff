/*
 * Plain mutable record of a date, a level (leve), an office name, a state and a user name, read
 * and written only through its getters and setters.
 */
package com.minevik.hosekeeper.bean;

public final class ManagerStepBean {

    private String date;

    private int leve;

    private String officeName;

    private int state;

    private String userName;

    /**
     * The three strings start empty rather than null, while leve and state start at 0; the setters
     * do not check for null, so a caller can still store one.
     */
    public ManagerStepBean() {
        this.date = "";
        this.userName = "";
        this.officeName = "";
    }

    public final String getDate() {
        return this.date;
    }

    public final int getLeve() {
        return this.leve;
    }

    public final String getOfficeName() {
        return this.officeName;
    }

    public final int getState() {
        return this.state;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final void setLeve(int leve) {
        this.leve = leve;
    }

    public final void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }
}
