/*
 * Declares an empty package-private class with no members.
 */
package caldaren.vilo.im.editmodule.layoutconst;

class Placeholder {
}
