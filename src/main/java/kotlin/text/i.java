/*
 * Declares an interface with two methods: a() returns a kotlin.b.d, b() returns another i.
 */
package kotlin.text;

public interface i {
    kotlin.b.d a();

    i b();
}
