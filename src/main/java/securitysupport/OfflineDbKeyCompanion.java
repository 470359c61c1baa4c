/*
 * Companion holder of the plugin; it has no members of its own.
 */
package securitysupport;

public final class OfflineDbKeyCompanion {
}
