package com.zenroro.club.sv.bean;

public class HallMasterData {
    private String nickname;
    private int online;
    // Kilometres from this device; only the nearby answer carries it.
    private double distance;

    public String getNickname() {
        return nickname;
    }

    public int getOnline() {
        return online;
    }

    public double getDistance() {
        return distance;
    }
}
