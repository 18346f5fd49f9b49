package com.prinera.webReader;

/**
 * One recognizer per charset: getName names it, and match rates the detector's input against it.
 */
abstract class CharsetRecognizer {
    /**
     * Get the IANA name of this charset.
     * @return the charset name.
     */
    abstract String getName();

    /**
     *  Get the ISO language code for this charset.
     * @return  the language code, or <code>null</code> if the language cannot be determined.
     */
    public String getLanguage() {
        // Default when no language can be tied to the charset; subclasses may override it.
        return null;
    }

    /**
     *  Test the match of this charset with the input text data
     *     which is obtained via the CharsetDetector object.
     *
     * @param det  The CharsetDetector, which contains the input text
     *              to be checked for being in this charset.
     * @return     A CharsetMatch object containing details match of the
     *              input data with this charset.
     */
   abstract CharsetMatch match(CharsetDetector det);
}
