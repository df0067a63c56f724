/*
 * Holds one catalogue game: the package id, license and version code go to BaseGameInfo, and the
 * display fields (name, short and full description, icon and page URLs, screenshot and tag lists)
 * are kept here. Everything is set once in the constructor, and each getter returns the stored
 * reference. The lists handed out are therefore the same list objects the constructor received.
 */
package com.welberex.moregames.entities;

import com.welberex.core.entity.BaseGameInfo;

import java.util.ArrayList;

/**
 * A catalogue game with what the screens show of it.
 */
public class GameInfo extends BaseGameInfo {

    /**
     * The serial version is fixed, so serialized instances stay readable as long as the field
     * layout does not change.
     */
    private static final long serialVersionUID = 1L;

    private final String mName;
    private final String mShortDescription;
    private final String mDescription;
    private final String mIconUrl;
    private final String mUrl;
    /**
     * When MoreGamesConnectionService builds a game, a missing JSON array arrives here as an empty
     * list rather than null, for both the screenshots and the tags.
     */
    private final ArrayList<String> mScreenshots;
    private final ArrayList<String> mTags;

    public GameInfo(String apkId, GameLicense license, int versionCode, String name,
            String shortDescription, String description, String iconUrl, String url,
            ArrayList<String> screenshots, ArrayList<String> tags) {
        super(apkId, license, versionCode);
        mName = name;
        mShortDescription = shortDescription;
        mDescription = description;
        mIconUrl = iconUrl;
        mUrl = url;
        mScreenshots = screenshots;
        mTags = tags;
    }

    public String getName() {
        return mName;
    }

    public String getShortDesciption() {
        return mShortDescription;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public ArrayList<String> getScreenshots() {
        return mScreenshots;
    }

    public ArrayList<String> getTags() {
        return mTags;
    }
}
