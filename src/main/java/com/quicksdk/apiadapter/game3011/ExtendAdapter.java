package com.quicksdk.apiadapter.game3011;

/**
 * Keeps what the server check of the last login or switch said about the player: whether the
 * account is a real-named adult and the age in years.
 */
public class ExtendAdapter {

    private static final ExtendAdapter INSTANCE = new ExtendAdapter();

    /**
     * Until a check reports otherwise, the player counts as not adult, with age 0.
     */
    private boolean adultChannel = false;
    private int ageChannel = 0;

    private ExtendAdapter() {
    }

    public static ExtendAdapter getInstance() {
        return INSTANCE;
    }

    public void setAdultChannel(boolean adult) {
        this.adultChannel = adult;
    }

    public void setAgeChannel(int age) {
        this.ageChannel = age;
    }
}
