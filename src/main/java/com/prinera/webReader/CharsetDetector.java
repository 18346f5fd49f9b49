package com.prinera.webReader;

/**
 * Holds the input text that a CharsetRecognizer rates. No recognizer exists in the project and
 * nothing calls one, so the class has no members of its own yet.
 */
public class CharsetDetector {

}
