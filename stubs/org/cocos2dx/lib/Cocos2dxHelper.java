// Stand-in for the engine's cocos2d-x Java helper (org.cocos2dx.lib.Cocos2dxHelper): the engine is
// not rebuilt; the helper keeps the context and assets it is handed.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetManager;

public class Cocos2dxHelper {
    private static Context sContext;
    private static AssetManager sAssetManager;

    public static void init(Context context) {
        sContext = context;
    }

    public static void SetContext(Context context, AssetManager assetManager) {
        sContext = context;
        sAssetManager = assetManager;
    }
}
