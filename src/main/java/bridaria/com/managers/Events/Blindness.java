/*
 * Declares an empty Blindness class with no fields or methods.
 */
package bridaria.com.managers.Events;

public class Blindness {

}
