// Stand-in for ObjectBox 1.x io.objectbox.Transaction. The in-memory Box runs each write under its own lock, so a
// transaction carries no state of its own.
package io.objectbox;

public class Transaction {
    Transaction() {
    }
}
