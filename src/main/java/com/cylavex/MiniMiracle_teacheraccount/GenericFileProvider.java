/*
 * Subclasses the support library FileProvider unchanged, inheriting all its behavior.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
