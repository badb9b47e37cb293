/*
 * Inherits all behaviour from androidx FileProvider unchanged.
 */
package cn.dorredor.lawpa.provider;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
