// Stands in for org.litepal.util.BaseUtility (LitePal is not served by a registry), with only the
// checks the app calls: whether a bundled JSON file is in the assets.
package org.litepal.util;

import org.litepal.LitePalApplication;

import java.io.IOException;
import java.io.InputStream;

public class BaseUtility {

    private BaseUtility() {
    }

    public static boolean isProvinceJsonExists() {
        return isAssetExists("province.json");
    }

    public static boolean isMedalJsonExists() {
        return isAssetExists("medal.json");
    }

    private static boolean isAssetExists(String name) {
        try (InputStream in = LitePalApplication.getContext().getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
