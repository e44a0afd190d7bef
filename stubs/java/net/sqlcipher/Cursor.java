/*
 * Small replacement for SQLCipher for Android's net.sqlcipher.Cursor, written for this app; not
 * SQLCipher's code. It is android.database.Cursor under SQLCipher's name.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
