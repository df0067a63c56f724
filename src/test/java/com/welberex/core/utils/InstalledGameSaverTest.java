/*
 * Checks that InstalledGameSaver.checkIfInstalled sets each game's status by comparing it with the
 * package manager. A game whose package is absent gets NOT_INSTALLED, a package installed at the
 * listed version code gets INSTALLED, and a lower installed version gets NEW_UPDATE. The install
 * helper is public and static so other screen tests can use it to make packages appear installed.
 */
package com.welberex.core.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.welberex.core.entity.BaseGameInfo;
import com.welberex.core.entity.BaseGameInfo.GameLicense;
import com.welberex.core.entity.BaseGameInfo.GameStatus;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstalledGameSaverTest {

    @Test
    public void statusFollowsTheInstalledPackageAndItsVersion() {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.example.current", 5);
        install(context, "com.example.older", 4);
        // Worked cases: an absent package gives NOT_INSTALLED; installed 5 against listed 5 gives
        // INSTALLED; installed 4 against listed 5 gives NEW_UPDATE.
        List<BaseGameInfo> games = List.of(new BaseGameInfo("com.example.absent", GameLicense.FREE, 5),
                new BaseGameInfo("com.example.current", GameLicense.FREE, 5),
                new BaseGameInfo("com.example.older", GameLicense.PAID, 5));

        // Statuses are set on the given objects in place. The list from List.of is immutable, so
        // only its entries change.
        InstalledGameSaver.checkIfInstalled(context, games);

        assertEquals(GameStatus.NOT_INSTALLED, games.get(0).getStatus());
        assertEquals(GameStatus.INSTALLED, games.get(1).getStatus());
        assertEquals(GameStatus.NEW_UPDATE, games.get(2).getStatus());
    }

    /**
     * Installs a package of the given version through Robolectric's package manager.
     */
    public static void install(Context context, String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // Registered through the shadow package manager, so the package counts as installed for
        // the rest of the test.
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
