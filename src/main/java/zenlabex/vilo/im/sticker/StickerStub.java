/*
 * Declares an empty package-private class with no members.
 */
package zenlabex.vilo.im.sticker;

class StickerStub {
}
