/*
 * Declares an empty class with no fields or methods.
 */
package app.lottery.view2;

public class Placeholder {}
