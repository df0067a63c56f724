/*
 * Holds one news item as the connection service parses it: id, title, short and full text, link,
 * the apk id of a related game, a NewsType, and the publish time in milliseconds. All fields are
 * set once in the constructor. getPublishDateInStyle turns the stored milliseconds into a
 * medium-length date in the default locale, for display in the news rows.
 */
package com.welberex.moregames.entities;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

/**
 * A news item of the publisher, optionally about one of its games.
 */
public class News implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The parser maps the JSON type string with valueOf, so it must match one of these names
     * exactly; NewsCursorAdapter tags each row with the value.
     */
    public enum NewsType {
        NEWS, BANNER
    }

    private final String mId;
    private final String mTitle;
    private final String mShortDescription;
    private final String mFullDescription;
    private final String mLink;
    private final String mGameApkId;
    private final NewsType mNewsType;
    /**
     * Milliseconds since the epoch, the unit java.util.Date takes.
     */
    private final long mDate;

    public News(String id, String title, String shortDescription, String fullDescription,
            String link, String gameApkId, NewsType newsType, long date) {
        mId = id;
        mTitle = title;
        mShortDescription = shortDescription;
        mFullDescription = fullDescription;
        mLink = link;
        mGameApkId = gameApkId;
        mNewsType = newsType;
        mDate = date;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public String getFullDescription() {
        return mFullDescription;
    }

    public String getLink() {
        return mLink;
    }

    public String getGameApkId() {
        return mGameApkId;
    }

    public NewsType getNewsType() {
        return mNewsType;
    }

    public long getDate() {
        return mDate;
    }

    /**
     * @return the publish date as the user's locale writes dates
     */
    public String getPublishDateInStyle() {
        // A new formatter is taken from the current default locale on every call, so a locale
        // change shows on the next bind and no formatter instance is shared between threads.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(mDate));
    }
}
