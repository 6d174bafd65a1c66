/*
 * Declares an empty public class with no fields or methods.
 */
package nl.galnenor.deluxecombat.worker;

public class Test {

}
