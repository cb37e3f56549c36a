package caldaren.vilo.im.tietiedatamodule;

/**
 * 空占位类
 */
class TieEmptyPlaceholder {

}
