/*
 * An empty final class that declares no fields or methods.
 */
package caldaren.vilo.database;

public final class ModelHolder {
}
