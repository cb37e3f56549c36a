package zenlabex.vilo.im.ui.edit.view;

/**
 * Placeholder.
 */
class EditViewPlaceholder {
}
