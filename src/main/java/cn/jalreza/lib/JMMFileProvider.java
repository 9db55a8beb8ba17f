/*
 * Subclasses FileProvider with no changes, giving the app its own provider class.
 */
package cn.jalreza.lib;

import android.support.v4.content.FileProvider;

public class JMMFileProvider extends FileProvider {
    //内容直接继承官方的provider类即可
}
