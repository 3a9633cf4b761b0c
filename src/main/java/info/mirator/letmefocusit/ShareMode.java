/*
 * Plain int codes; the private constructor prevents creating instances.
 */
package info.mirator.letmefocusit;

/**
 * The ways ShareActivity can share flashcards.
 */
final class ShareMode {
    static final int NFC = 0;
    static final int BLUETOOTH = 1;

    private ShareMode() {}
}
