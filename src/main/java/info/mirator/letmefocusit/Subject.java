/*
 * Subject categories, matched by exact constant name when shared data is read with valueOf.
 */
package info.mirator.letmefocusit;

enum Subject {
    Main,
    Credits,
    Maths,
    English,
    Physics,
    History,
    Custom
}
