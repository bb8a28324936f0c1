/*
 * A script value with no members; it keeps JsValue's default, so counts as true.
 */
package script

class JsError : JsValue
