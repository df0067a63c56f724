/*
 * Holds a catalogue game's package id, licence and catalogue version code, plus an install status
 * that starts as NOT_INSTALLED and changes only through setStatus, so one instance can be checked
 * against the package manager again and again.
 */
package com.welberex.core.entity;

import java.io.Serializable;

/**
 * A game of the catalogue as far as licensing and install state go.
 */
public class BaseGameInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum GameLicense {
        FREE, PAID
    }

    public enum GameStatus {
        NOT_INSTALLED, INSTALLED, NEW_UPDATE, BILLED
    }

    private final String mApkId;
    private final GameLicense mLicense;
    private final int mVersionCode;
    /**
     * The constructor does not set this; InstalledGameSaver.checkIfInstalled writes it by
     * comparing the installed package's version code with mVersionCode.
     */
    private GameStatus mStatus = GameStatus.NOT_INSTALLED;

    public BaseGameInfo(String apkId, GameLicense license, int versionCode) {
        mApkId = apkId;
        mLicense = license;
        mVersionCode = versionCode;
    }

    public String getApkId() {
        return mApkId;
    }

    public GameLicense getLicense() {
        return mLicense;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public GameStatus getStatus() {
        return mStatus;
    }

    public void setStatus(GameStatus status) {
        mStatus = status;
    }
}
