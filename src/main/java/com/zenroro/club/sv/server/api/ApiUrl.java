package com.zenroro.club.sv.server.api;

public class ApiUrl {
    // The API host is a setting; by default it is the stand-in server on this machine.
    public static String getUrl(String path) {
        return System.getProperty("api.host", "http://127.0.0.1:8080") + path;
    }
}
