/*
 * Empty class with no fields or methods.
 */
package Util;

public class RegistBroadcast {
}
