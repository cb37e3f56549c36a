/*
 * Declares an empty subclass of z that adds no members.
 */
package kotlin.text;

class aa extends z {
}
