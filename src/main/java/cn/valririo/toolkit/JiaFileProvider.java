/*
 * Declares an empty subclass of JMMFileProvider, inheriting all its behavior unchanged.
 */
package cn.valririo.toolkit;

import cn.jalreza.lib.JMMFileProvider;

public class JiaFileProvider extends JMMFileProvider {

}
