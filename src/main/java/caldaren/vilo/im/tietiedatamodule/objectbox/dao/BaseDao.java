/*
 * Empty superclass that the box-wrapping DAOs extend; it adds no fields or methods.
 */
package caldaren.vilo.im.tietiedatamodule.objectbox.dao;

public class BaseDao {

}
