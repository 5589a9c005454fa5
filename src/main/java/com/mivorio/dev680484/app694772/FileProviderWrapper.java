/*
 * Subclasses FileProvider unchanged, giving it its own class name.
 */
package com.mivorio.dev680484.app694772;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider
{

}
