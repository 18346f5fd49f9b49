package com.prinera.webReader;

/**
 * The result of CharsetRecognizer.match: how well the detector's input matches one charset. No
 * recognizer exists in the project and nothing calls one, so the class has no members of its own yet.
 */
public class CharsetMatch {

}
