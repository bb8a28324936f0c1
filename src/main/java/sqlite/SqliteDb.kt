/*
 * A marker interface with no members, implemented by SqliteDbImpl.
 */
package sqlite

interface SqliteDb
