package com.welberex.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welberex.core.entity.BaseGameInfo;

import java.util.List;

/**
 * Sets each game's install status from the package manager.
 */
public class InstalledGameSaver {

    /**
     * Installed with a lower version code than the catalogue's is NEW_UPDATE, else INSTALLED;
     * a package that is absent is NOT_INSTALLED.
     */
    public static void checkIfInstalled(Context context, List<? extends BaseGameInfo> games) {
        // Every game's status is overwritten, BILLED included.
        PackageManager packageManager = context.getPackageManager();
        for (BaseGameInfo game : games) {
            try {
                PackageInfo info = packageManager.getPackageInfo(game.getApkId(), 0);
                // For example, installed 3 against catalogue 5 gives NEW_UPDATE, while installed 5
                // or 6 gives INSTALLED.
                game.setStatus(info.versionCode < game.getVersionCode()
                        ? BaseGameInfo.GameStatus.NEW_UPDATE : BaseGameInfo.GameStatus.INSTALLED);
            } catch (PackageManager.NameNotFoundException e) {
                game.setStatus(BaseGameInfo.GameStatus.NOT_INSTALLED);
            }
        }
    }
}
