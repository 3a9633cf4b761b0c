/*
 * Declares an empty marker interface with no methods to implement.
 */
package info.mirator.letmefocusit;

public interface SubjectCallbacks {}
