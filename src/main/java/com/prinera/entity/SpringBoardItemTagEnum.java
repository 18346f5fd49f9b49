/*
 * Names the tags a springboard item carries; name() yields these lowercase spellings.
 */
package com.prinera.entity;

public enum SpringBoardItemTagEnum {
    id, order, title, icon, nextAction, link, params, search, scroll, listTypeTemplate, visibility, warningKey, grayout
}
