/*
 * Subclasses androidx FileProvider with no additions, so all behaviour is inherited.
 */
package com.obdanex.app.update;

import androidx.core.content.FileProvider;

public final class MobileUpdateFileProvider extends FileProvider {
}
