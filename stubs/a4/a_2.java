/* Stand-in for Kotlin's Charsets under its short name: a is kotlin-stdlib's UTF-8. */
package a4;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class a_2 {
    public static final Charset a = Charsets.UTF_8;
}
