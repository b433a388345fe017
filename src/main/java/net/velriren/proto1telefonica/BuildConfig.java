package net.velriren.proto1telefonica;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
